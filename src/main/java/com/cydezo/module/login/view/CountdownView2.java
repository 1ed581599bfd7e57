/*
 * Declares what a countdown screen supplies and shows: a new password, the countdown value it can
 * read and set, a retry count, errors, messages and a finish callback.
 */
package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * The interface Countdown view.
 */

public interface CountdownView2 extends ActivityBridge {
    String getNewPassword();

    int getCountdown();

    void setCountdown(int countdown);

    int getRetryCount();

    void startCountdown();

    void showError(String message);

    void onFinish();

    void showMessage(String message);

}
