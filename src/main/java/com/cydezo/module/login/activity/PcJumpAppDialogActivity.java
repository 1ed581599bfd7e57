package com.cydezo.module.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.cydezo.module.login.R;

/**
 * Tells the user that the register reward has been granted; closes with the dialog.
 */
public class PcJumpAppDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.register_reward_title)
                .setMessage(R.string.register_reward_message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
