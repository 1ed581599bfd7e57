package com.cydezo.biz_webview.bridge.business.model;

/** A recommendation switch before and after a page changed it. */
public class RecommStatus {
    public boolean beforeStatus;
    public boolean afterStatus;
}
