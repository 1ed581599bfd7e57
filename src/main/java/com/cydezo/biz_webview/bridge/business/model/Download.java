package com.cydezo.biz_webview.bridge.business.model;

/** A file a page asks to download. */
public class Download {
    public String url;
    public String title;
}
