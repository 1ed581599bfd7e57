// Stand-in for the NetEase IM cloud SDK (com.netease.nimlib.sdk): messages are carried in-process between the app's own accounts.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;

/** Signs an account in: its messages are then delivered to the observers. */
public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return new InvocationFuture<>(null, 302);
        }
        NIMClient.setAccount(info.getAccount());
        return new InvocationFuture<>(info);
    }

    public void logout() {
        NIMClient.setAccount(null);
    }
}
