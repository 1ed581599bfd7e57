package com.cydezo.biz.core.event;

/** Posted with the icon URL of the gift just chosen. */
public class GiftIconEvent {
    public String iconUrl;

    public GiftIconEvent(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public GiftIconEvent() {
    }
}
