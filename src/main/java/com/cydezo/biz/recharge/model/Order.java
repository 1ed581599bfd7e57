package com.cydezo.biz.recharge.model;

/**
 * An order made by user/pay/order: its id and the credential that the payment channel is started
 * with (WeChat's request JSON or Alipay's order string).
 */
public class Order {
    public String orderId;
    public String credential;
}
