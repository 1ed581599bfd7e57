/*
 * Puts a full-size FrameLayout between an activity's content frame and its content view, so each
 * finished touch can be logged with the id of the deepest visible view under the finger before the
 * event is passed on unchanged.
 */
package tv.fennevel.analytics.engine;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.fennevel.analytics.Analytics;

/** Wraps an activity's content view and logs the id of each touched view. */
public class AnalyticsLayout extends FrameLayout {

    private Object page;

    public AnalyticsLayout(Context context) {
        super(context);
    }

    /** Moves the activity's content view into this layout; page names the log entries. */
    public void attach(Activity activity, Object page) {
        // Without a page object, the log entries are named after the activity.
        this.page = page != null ? page : activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Returns early when there is nothing to wrap or this layout already wraps the content, so
        // a second attach does not nest the layout inside itself.
        if (content == null || content.getChildCount() == 0 || content.getChildAt(0) == this) {
            return;
        }
        View child = content.getChildAt(0);
        // The child must leave its parent before addView, which rejects a view that already has
        // one; the child's own layout params are kept.
        content.removeView(child);
        addView(child, child.getLayoutParams());
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is checked, so each tap is logged once; raw coordinates are used because
        // findTarget compares them with global visible rects.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View target = TouchEventHelper.findTarget(this, (int) ev.getRawX(), (int) ev.getRawY());
            if (target != null) {
                Analytics.getInstance().log(page.getClass().getSimpleName() + " touch: " + AccessDelegate.viewId(target));
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
