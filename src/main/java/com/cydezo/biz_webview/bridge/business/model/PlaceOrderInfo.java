package com.cydezo.biz_webview.bridge.business.model;

/** An order a page asks to pay. */
public class PlaceOrderInfo {
    public String orderId;
    public int totalPrice;
}
