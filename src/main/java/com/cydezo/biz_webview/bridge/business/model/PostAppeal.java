package com.cydezo.biz_webview.bridge.business.model;

/** A page's appeal submission. */
public class PostAppeal {
    public String content;
}
