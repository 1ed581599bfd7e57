package com.cydezo.biz.recharge.event;

/**
 * Posted when the first recharge has been paid.
 */
public class FirstChargeEvent {
}
