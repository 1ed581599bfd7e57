/*
 * Bridges the app's login service interface to the IM SDK's AuthService. A login is started with
 * the given account and token, and each of the SDK's three outcomes is handed to the caller's
 * LoginCallback.
 */
package com.dravavik.live.mintv.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.router.LoginCallback;
import com.cydezo.biz.core.base.router.NimLoginService;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Signs the user in and out of the IM cloud with the account and token that NimLoginManager fetched.
 */
@Route(path = RoutePaths.NIM_LOGIN_SERVICE)
public class NimLoginServiceImpl implements NimLoginService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void onLogin(String account, String token, LoginCallback callback) {
        // The result arrives asynchronously through RequestCallback, so onLogin returns before the
        // callback runs.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                // Reports the account and token passed in, not fields of the returned LoginInfo.
                callback.onSuccess(account, token);
            }

            @Override
            public void onFailed(int code) {
                // The SDK's failure code is passed on unchanged.
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.onException(throwable);
            }
        });
    }

    @Override
    public void onLogout() {
        // Asks the SDK to sign out; no result is reported back.
        NIMClient.getService(AuthService.class).logout();
    }
}
