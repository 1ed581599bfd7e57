package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** The IM sign-in in use, null when signed out. */
public class NimPreferences {

    public static LoginInfo getLoginInfo(Context context) {
        String account = NIMClient.getAccount();
        return account == null ? null : new LoginInfo(account, null);
    }
}
