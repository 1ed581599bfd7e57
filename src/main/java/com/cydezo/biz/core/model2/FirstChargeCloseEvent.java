package com.cydezo.biz.core.model2;

/** Posted when the first-charge page closes: how to go on. */
public class FirstChargeCloseEvent {
    public int jumpType;

    public FirstChargeCloseEvent(int jumpType) {
        this.jumpType = jumpType;
    }

    public FirstChargeCloseEvent() {
    }
}
