package com.cydezo.module.login.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

/**
 * Loading indicator of the register and login screens.
 */
public class LoadingDialog {

    private final Activity activity;
    private ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows or hides the indicator. The first of messageIds, when given, is the string resource
     * shown with it.
     */
    public void setVisible(boolean show, int... messageIds) {
        if (show) {
            if (activity.isFinishing()) {
                return;
            }
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setCancelable(false);
            }
            if (messageIds.length > 0) {
                dialog.setMessage(activity.getString(messageIds[0]));
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Coming back from another app's screen (a third-party sign-in) ends the wait.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setVisible(false);
    }
}
