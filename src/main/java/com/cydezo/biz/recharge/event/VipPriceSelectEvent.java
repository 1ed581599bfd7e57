package com.cydezo.biz.recharge.event;

/**
 * The position of the VIP price tapped in the list.
 */
public class VipPriceSelectEvent {
    private final int position;

    public VipPriceSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
