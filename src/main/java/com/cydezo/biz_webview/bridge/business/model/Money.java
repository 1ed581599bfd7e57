package com.cydezo.biz_webview.bridge.business.model;

/** A page's recharge request: the amount and the page to return to. */
public class Money {
    public int money;
    public String return_url;
}
