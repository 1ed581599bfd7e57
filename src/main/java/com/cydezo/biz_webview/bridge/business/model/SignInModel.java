package com.cydezo.biz_webview.bridge.business.model;

/** A page's sign-in result: content is the sign-in info as JSON. */
public class SignInModel {
    public String content;
}
