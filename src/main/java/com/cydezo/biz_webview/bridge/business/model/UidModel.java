package com.cydezo.biz_webview.bridge.business.model;

/** Payload of page calls about one user. */
public class UidModel {
    public String uid;
}
