/*
 * Routes URL opening through ARouter. URLs with the app's custom scheme go to an in-app web view
 * route. All others go to a browser service resolved from a route path.
 */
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
        // The prefix match is case-sensitive, and url must be non-null.
        if (url.startsWith("fennevel://")) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("web", url)
                    .navigation();
        } else {
            ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()).openUrl(BaseApplication.getContext(), url);
        }
    }

    public static void openBrowser(Context context, String url) {
        ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).openUrl(context, url);
    }
}
