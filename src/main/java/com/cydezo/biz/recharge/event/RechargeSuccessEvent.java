package com.cydezo.biz.recharge.event;

/**
 * Posted when a first-charge payment succeeds: type is the amount paid, status whether the pay
 * dialog was opened from an H5 page.
 */
public class RechargeSuccessEvent {
    public int type;
    public boolean status;

    public RechargeSuccessEvent(int type, boolean status) {
        this.type = type;
        this.status = status;
    }
}
