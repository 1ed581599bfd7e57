/*
 * Declares the registration screen: it supplies name, mobile, password, captcha and SMS code, runs
 * a countdown whose length it reports in seconds, toggles loading, shows messages or errors, and
 * receives the LoginData result.
 */
package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.dravavik.live.mintv.model.LoginData;

import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * The interface Register view.
 */
public interface RegisterView extends ActivityBridge {
    String getName();

    String getMobile();

    String getPassword();

    String getCaptcha();

    void startCountdown();

    void submit();

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showError(String message);

    int getCountdownSeconds();

    String getSmsCode();

    void onRegisterResult(GeneralResponse<LoginData> response);

}
