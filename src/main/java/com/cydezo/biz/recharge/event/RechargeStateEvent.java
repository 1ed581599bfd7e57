package com.cydezo.biz.recharge.event;

/**
 * A change of the recharge state of the room's activities.
 */
public class RechargeStateEvent {
}
