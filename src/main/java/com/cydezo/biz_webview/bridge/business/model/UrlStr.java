package com.cydezo.biz_webview.bridge.business.model;

/** Payload of page calls that carry one URL. */
public class UrlStr {
    public String url;
    public String title;
}
