package com.cydezo.biz.recharge.event;

/**
 * The position of the recharge tier tapped in the list.
 */
public class PaymentSelectEvent {
    private final int position;

    public PaymentSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
