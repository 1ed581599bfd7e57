package com.cydezo.biz.strategy.route;

import android.content.Context;

import com.cydezo.biz.core.base.router.BrowserService;

import com.alibaba.android.arouter.launcher.ARouter;

public class UrlRouter {

    /**
     * 跳转路由
     *
     * @param url 跳转地址
     */
    public static void openUrl(Context context, String url) {
        BrowserService service;
        if (url.startsWith("fennevel://")) {
            ARouter.getInstance().build("/h5/common/webview").withString("web", url).navigation();
        } else {
            service = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
            service.open(context, url);
        }
    }
}
