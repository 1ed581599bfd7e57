package com.cydezo.biz_webview.bridge.business.model;

/** Payload of page calls that carry one text: a message, title, type or value. */
public class StringModel {
    public String message;
    public String title;
    public String type;
    public String value;
}
