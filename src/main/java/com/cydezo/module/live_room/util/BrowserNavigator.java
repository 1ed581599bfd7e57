package com.cydezo.module.live_room.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.router.BrowserService;

public class BrowserNavigator {
    private static final String BROWSER_URL_KEY = "BrowserActivity:Url";
    private static final String BROWSER_SHARABLE_KEY = "BrowserActivity:sharable";

    public final static void openUrl(String url) {
        if (url.startsWith("fennevel://")) {
            ARouter.f().a("/h5/common/webview")
                    .a("web", url)
                    .t();
        } else {
            ((BrowserService) ARouter.f().a("/app/browser/activity/service")
                .d(Intent.FLAG_ACTIVITY_NEW_TASK)
                .t()).a(BaseApplication.getContext(), url, false);
        }
    }

    /**
     * Passes the caller's own context, without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openBrowser(Context context, String url) {
        ((BrowserService) ARouter.f().a("/app/browser/activity/service").t()).a(context, url, false);
    }
}
