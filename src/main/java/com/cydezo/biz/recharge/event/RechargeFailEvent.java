package com.cydezo.biz.recharge.event;

/**
 * Posted when a recharge opened from an H5 page fails.
 */
public class RechargeFailEvent {
}
