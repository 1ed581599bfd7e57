package com.cydezo.biz_webview.bridge.business.model;

/** The login a page hands over. */
public class AppLoginInfo {
    public String uid;
    public String token;
    public String sid;
}
