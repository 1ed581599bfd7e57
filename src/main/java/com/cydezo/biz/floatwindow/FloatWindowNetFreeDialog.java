/*
 * Builds a title-less dialog from biz_floatwindow_dialog_tip and fills in a title, a message and
 * three fixed button slots. A slot whose text is null or empty is hidden. Any other slot runs its
 * listener and then dismisses the dialog. When the given context is not an activity, the window
 * type is switched to an overlay so the dialog can appear over other apps, like the desktop
 * window.
 */
package com.cydezo.biz.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydezo.lib.floatwindow.R;

/**
 * The tip dialog of the float window: a title, a message and up to three buttons, each closing the
 * dialog after its listener ran. Shown from the float window itself (an application context), it
 * is put up as an overlay like the window.
 */
public class FloatWindowNetFreeDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.show.
     */
    private FloatWindowNetFreeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Slot 0 is positive, 1 is negative and 2 is neutral, and the same index picks the view id
         * in show. Setting a slot again overwrites both its text and its listener.
         */
        private final String[] buttonTexts = new String[3];
        private final View.OnClickListener[] listeners = new View.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            return button(1, text, listener);
        }

        public Builder setNeutralButton(String text, View.OnClickListener listener) {
            return button(2, text, listener);
        }

        private Builder button(int index, String text, View.OnClickListener listener) {
            buttonTexts[index] = text;
            listeners[index] = listener;
            return this;
        }

        public FloatWindowNetFreeDialog show() {
            FloatWindowNetFreeDialog dialog = new FloatWindowNetFreeDialog(context);
            // This has to precede setContentView, because window features cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.biz_floatwindow_dialog_tip);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            int[] ids = {R.id.tv_positive, R.id.tv_negative, R.id.tv_neutral};
            for (int i = 0; i < ids.length; i++) {
                TextView button = dialog.findViewById(ids[i]);
                // TextUtils.isEmpty treats null and "" alike, so a slot that was never set is
                // hidden.
                if (TextUtils.isEmpty(buttonTexts[i])) {
                    button.setVisibility(View.GONE);
                    continue;
                }
                button.setText(buttonTexts[i]);
                // The listener is copied into a final local for the lambda. A null listener still
                // lets the button close the dialog.
                final View.OnClickListener listener = listeners[i];
                button.setOnClickListener(v -> {
                    if (listener != null) listener.onClick(v);
                    dialog.dismiss();
                });
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // An application context has no activity window to attach to, so the dialog
                // becomes an overlay, and that needs the overlay permission like the desktop
                // window.
                if (!(context instanceof Activity)) {
                    window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE);
                }
            }
            dialog.show();
            return dialog;
        }
    }
}
