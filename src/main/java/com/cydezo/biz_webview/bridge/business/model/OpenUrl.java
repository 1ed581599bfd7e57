package com.cydezo.biz_webview.bridge.business.model;

/** A page's request to open a URL: type 1 opens it with the page's top bar; jumpType and closeCurrentPage say how. */
public class OpenUrl {
    public String url;
    public String title;
    public int type;
    public int jumpType;
    public int closeCurrentPage;
}
