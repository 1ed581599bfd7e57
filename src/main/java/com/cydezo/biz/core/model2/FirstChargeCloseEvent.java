package com.cydezo.biz.core.model2;

/** Posted when the first-charge page closes: how to go on. */
public class FirstChargeCloseEvent {
    public int jumpType;
    /** Same as jumpType: the menu entry to go on with. */
    public int index;

    public FirstChargeCloseEvent(int jumpType) {
        this.jumpType = jumpType;
        this.index = jumpType;
    }

    public FirstChargeCloseEvent() {
    }
}
