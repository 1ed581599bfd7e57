/*
 * Declares a login screen that supplies a name, a verification code and whether the user agreed,
 * toggles loading, shows errors, and receives the LoginData response tagged with a type string.
 */
package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.dravavik.live.mintv.model.LoginData;

import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * The interface Login callback view.
 */
public interface LoginCallbackView extends ActivityBridge {
    String getName();

    String getVerifyCode();

    void showLoading();

    void hideLoading();

    void showError(String message);

    boolean isAgreed();

    void onLoginResponse(GeneralResponse<LoginData> response, String type);
}
