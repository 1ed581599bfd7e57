package com.cydezo.biz_webview.bridge.business.model;

/** A free-data-flow page request: type 2 opens the order page. */
public class Wangsu {
    public String type;
}
