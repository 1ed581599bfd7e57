package com.cydezo.biz.recharge.event;

/**
 * Posted when a VIP purchase has been paid.
 */
public class PaySuccessEvent {
}
