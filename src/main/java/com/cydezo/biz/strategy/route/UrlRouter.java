package com.cydezo.biz.strategy.route;

import android.content.Context;

import com.cydezo.biz.core.base.router.BrowserService;

import c.b.a.a.d.a_2;

public class UrlRouter {

    /**
     * 跳转路由
     *
     * @param url 跳转地址
     */
    public static void openUrl(Context context, String url) {
        BrowserService service;
        if (url.startsWith("fennevel://")) {
            a_2.f().a("/h5/common/webview").a("web", url).t();
        } else {
            service = (BrowserService) a_2.f().a("/app/browser/activity/service").t();
            service.open(context, url);
        }
    }
}
