package com.cydezo.biz_webview.bridge.business.model;

/** The noble rank a page selected. */
public class SelectedNobleType {
    public int selectItem;
    public String url;
}
