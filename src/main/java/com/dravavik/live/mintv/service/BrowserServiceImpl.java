/*
 * Opens a web page by routing to the shared web view page through ARouter, with the address under
 * the "web" extra.
 */
package com.dravavik.live.mintv.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.strategy.route.RoutePaths;

/**
 * Opens a URL in the app's common web view page.
 */
@Route(path = RoutePaths.APP_BROWSER_SERVICE)
public class BrowserServiceImpl implements BrowserService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void openUrl(Context context, String url) {
        // Navigation with the caller's context starts the page from that context.
        ARouter.getInstance().build(RoutePaths.H5_COMMON_WEBVIEW)
                .withString("web", url)
                .navigation(context);
    }

    @Override
    public void openUrl(Context context, String url, int from) {
        // Same route as the two-argument form, plus the caller's origin code as the int extra
        // "logger_type".
        ARouter.getInstance().build(RoutePaths.H5_COMMON_WEBVIEW)
                .withString("web", url)
                .withInt("logger_type", from)
                .navigation(context);
    }
}
