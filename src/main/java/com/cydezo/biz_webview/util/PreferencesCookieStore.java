package com.cydezo.biz_webview.util;

import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import account.UserInfoCache;
import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * Puts the signed-in user's login (uid, token, sid) into the web views' cookies for the H5 host,
 * so pages see the login; signed out, nothing is set.
 */
public class PreferencesCookieStore {

    public static void sync(View webView) {
        if (!UserInfoCache.isLoggedIn()) {
            return;
        }
        String url = EnvironmentConfig.MOBILE_URL;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, "uid=" + UserInfoCache.getUid());
        manager.setCookie(url, "token=" + UserInfoCache.getTokenOrStored());
        manager.setCookie(url, "sid=" + UserInfoCache.getSessionIdOrStored());
        manager.flush();
    }
}
