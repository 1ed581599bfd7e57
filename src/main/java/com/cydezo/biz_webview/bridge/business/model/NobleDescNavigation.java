package com.cydezo.biz_webview.bridge.business.model;

/** The anchor whose noble description page is opened. */
public class NobleDescNavigation {
    public Integer anchorID;
    public String anchorName;
    public String anchorNo;
}
