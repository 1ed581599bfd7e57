/*
 * Shows a bottom popup holding a text field with the soft keyboard, and passes typed text to a
 * TwoArgCallback. showKeyboard creates the popup on first use, anchored to the activity's decor
 * view, and shows it on a later pass of the message queue. hideKeyboard hides the soft input and
 * dismisses the popup. The showing flag stops repeated calls in either direction. Pressing the
 * keyboard's send action, tapping the popup's root view, or the field moving down on screen each
 * lead back to hideKeyboard.
 */
package com.dravavik.live.mintv.ui.live.hybrid.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydezo.biz.core.base.popup2.BasePopup;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.R;
import com.dravavik.live.mintv.ui.live.hybrid.TwoArgCallback;

public class InputController implements KeyboardControl {

    private static final String TAG = "InputController";
    private Activity activity;
    private InputPopup popup;
    private View rootView;
    /**
     * Set as soon as a show is requested, before the posted show has run. It is cleared only when
     * hideKeyboard actually dismisses an on-screen popup.
     */
    private boolean showing = false;
    private EditText inputField;
    private TwoArgCallback sender;

    public InputController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The popup is built once and reused, so rootView and inputField keep pointing at the same
     * views across shows.
     */
    private void showPopup() {
        if (popup == null) {
            popup = new InputPopup(activity, activity.getWindow().getDecorView());
        }
        popup.showDeferred();
    }

    @Override
    public void showKeyboard() {
        if (showing) {
            Logger.debug(TAG, "keyboard is showing, no need to show again");
            return;
        }
        showPopup();
        showing = true;
        Logger.debug(TAG, "keyboard show success");
    }

    @Override
    public void hideKeyboard() {
        if (!showing) {
            Logger.debug(TAG, "keyboard is hide, no need to hide again");
            return;
        }
        KeyboardUtils.hideSoftInput(inputField);
        // If the popup is not on screen at this point, the soft input is still hidden but showing
        // stays true.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            showing = false;
            Logger.debug(TAG, "keyboard hide success");
            // Clears the baseline so the first layout after the next show records a fresh position
            // instead of comparing with the old one.
            popup.lastY = null;
        }
    }

    private class InputPopup extends BasePopup {

        /**
         * Highest on-screen position of the field seen since the last reset, as the smallest y;
         * null until the first layout records it.
         */
        private Integer lastY;

        public InputPopup(Context context, View root) {
            super(context, root);
        }

        @Override
        public void showDeferred() {
            // Posting lets the current layout pass finish before the popup is placed at the bottom
            // centre and the soft input is requested for the field.
            anchorView.post(() -> {
                if (anchorView != null) {
                    showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    KeyboardUtils.showSoftInput(inputField);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the popup's own root view close it.
            if (v == rootView) {
                hideKeyboard();
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.stub_input_hybrid_live;
        }

        @Override
        protected void initView(View popupView) {
            // ADJUST_RESIZE lets the popup resize around the keyboard. STATE_HIDDEN stops the
            // keyboard from opening on its own; showDeferred requests it explicitly.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupView.setBackground(new ColorDrawable());
            popupView.setOnClickListener(this);
            rootView = popupView;
            inputField = popupView.findViewById(R.id.etInput);
            // A send with non-empty text and a sender passes the text with flag "send", clears the
            // field and hides; otherwise it only logs the reason.
            inputField.setOnEditorActionListener((v1, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String input = inputField.getText().toString();
                    if (sender != null && !TextUtils.isEmpty(input)) {
                        sender.onResult("send", input);
                        inputField.setText("");
                        hideKeyboard();
                    } else {
                        if (TextUtils.isEmpty(input)) {
                            Logger.info(TAG, "empty input, cannot send");
                        } else {
                            Logger.info(TAG, "no sender, cannot send");
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            });
            // The input moving down on screen means the soft keyboard was closed; hide the popup too
            inputField.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int[] r = new int[2];
                    inputField.getLocationOnScreen(r);
                    int y = r[1];
                    // The first layout only records the baseline.
                    if (lastY == null) {
                        lastY = y;
                        return;
                    }
                    if (lastY == y) {
                        return;
                    }
                    // Example: baseline y=1800; the keyboard opens and y=1000 becomes the new
                    // baseline; the keyboard closes, y=1800 is greater than 1000, so the popup
                    // hides.
                    if (lastY < y && showing && InputPopup.this.isShowing()) {
                        hideKeyboard();
                    } else if (lastY > y) {
                        lastY = y;
                    }
                }
            });
        }

        @Override
        protected int getBackgroundColor() {
            return Color.TRANSPARENT;
        }
    }
}
