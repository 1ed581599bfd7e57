// Stand-in for razerdp BasePopup 2.x (BasePopupWindow).
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A full-window popup over a dimmed background whose content the subclass makes in
 * onCreateContentView (called from the constructor); a touch outside the content dismisses it.
 */
public abstract class BasePopupWindow {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final View contentView;
    private boolean dismissOutside = true;

    public BasePopupWindow(Context context) {
        this.activity = findActivity(context);
        contentView = onCreateContentView();
        final FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(contentView, lp);
        root.setOnClickListener(v -> {
            if (dismissOutside) {
                dismiss();
            }
        });
        contentView.setClickable(true);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Activity getContext() {
        return activity;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissOutside) {
        this.dismissOutside = dismissOutside;
        return this;
    }

    public void showPopupWindow() {
        if (activity != null && !activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The anchor only supplies the window to show in: the popup still fills that window with its
     * content centred. BasePopup itself places the popup relative to the anchor.
     */
    public void showPopupWindow(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
