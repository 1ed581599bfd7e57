/*
 * Content root for a PopupWindow that closes the popup bound through setPopWindow when the back
 * key is released.
 */
package com.cydezo.module.live_room.popupwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Root of a popup's content: the back key dismisses the popup it is bound to.
 */
public class RootPopupWindowView extends FrameLayout {

    private PopupWindow popWindow;

    public RootPopupWindowView(Context context) {
        super(context);
        // Needed so the view can take focus and receive key events.
        setFocusableInTouchMode(true);
    }

    public void setPopWindow(PopupWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the key-up of a popup that is showing; key-down and every other case go to
        // normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
