/*
 * Alert dialog whose cancel button only dismisses it and whose confirm button opens this app's
 * system details settings, where notifications can be switched on.
 */
package com.cydezo.module.homepage.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/** Asks the user to allow notifications so that reserved shows can be announced. */
public class OpenNotificationDialog extends AlertDialog {

    public OpenNotificationDialog(Context context) {
        super(context);
        setTitle("开启通知");
        setMessage("开启通知后，主播开播时会第一时间提醒你");
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "去开启", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            // The flag lets startActivity work when the given context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
