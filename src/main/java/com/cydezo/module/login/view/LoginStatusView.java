/*
 * Declares a screen that supplies a token, an integer status and a name, toggles loading, and
 * receives either an error message or the wrapped LoginData result.
 */
package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.dravavik.live.mintv.model.LoginData;

import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * The interface Login status view.
 */
public interface LoginStatusView extends ActivityBridge {
    String getToken();

    int getStatus();

    void showError(String message);

    String getName();

    void onLoginResult(GeneralResponse<LoginData> response);

    void hideLoading();

    void showLoading();
}
