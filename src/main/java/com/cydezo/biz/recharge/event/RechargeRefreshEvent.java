package com.cydezo.biz.recharge.event;

/**
 * Asks the room to load the balance and medal state again.
 */
public class RechargeRefreshEvent {
}
