package com.cydezo.biz.recharge.model;

import java.util.List;

/**
 * The recharge tiers of user/rich/payment.
 */
public class RichPaymentData {
    public List<Payment> payment;
}
