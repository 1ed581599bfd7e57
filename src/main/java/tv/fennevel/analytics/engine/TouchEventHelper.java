/*
 * Logs the clickable view that a finished tap lands on, for an activity that feeds in its own
 * touch events, and provides the hit test shared with AnalyticsLayout.
 */
package tv.fennevel.analytics.engine;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.fennevel.analytics.Analytics;

/** Fed with an activity's touch events; logs the view a tap lands on. */
public class TouchEventHelper {

    private final Activity activity;

    public TouchEventHelper(Activity activity) {
        this.activity = activity;
    }

    public void onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP counts, and without a window there is no decor view to search.
        if (ev == null || ev.getActionMasked() != MotionEvent.ACTION_UP || activity.getWindow() == null) {
            return;
        }
        View target = findTarget(activity.getWindow().getDecorView(), (int) ev.getRawX(), (int) ev.getRawY());
        // Targets that are not clickable are not logged here, while AnalyticsLayout logs any view
        // that is hit.
        if (target != null && target.isClickable()) {
            Analytics.getInstance().log(activity.getClass().getSimpleName() + " tap: " + AccessDelegate.viewId(target));
        }
    }

    /** The deepest visible view under the screen point. */
    static View findTarget(View view, int x, int y) {
        Rect rect = new Rect();
        // A view is a candidate only if it is VISIBLE and its on-screen visible rect contains the
        // raw point; a miss rules out its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, the order in which they are drawn on top, so
            // an overlapping later child wins; when no child is hit, the group itself is the
            // target.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findTarget(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view;
    }
}
