package com.cydezo.module.awesome.model;

/**
 * Order created by user/noble/wbuy; credential is handed to the payment SDK.
 */
public class NobleOrderInfoModel {
    public String credential;
}
