/*
 * Contract, marked deprecated, through which helper code reaches a screen: its Activity, toasts,
 * finishing and refreshing, back handling, visibility, its Handler for messages, and intent-based
 * navigation either by class name with an Intent or by class with a Bundle.
 */
package com.cydezo.biz.core.base.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

@Deprecated
public interface ActivityBridge {
    Activity getActivity();

    void showToast(String text);

    void finishView();
    void refreshView();
    void onBackPressed2();
    boolean isVisible();
    Handler getHandler();
    void sendMessage(Message msg);

    Intent createIntent();

    void startActivityWithIntent(String intentClassName,Intent intent);

    void startActivityWithBundle(Class<?> cls, Bundle bundle);
}
