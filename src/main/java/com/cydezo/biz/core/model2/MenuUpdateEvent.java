package com.cydezo.biz.core.model2;

/** Posted when the room menu must be shown (true) or hidden. */
public class MenuUpdateEvent {
    public boolean visible;

    public MenuUpdateEvent(boolean visible) {
        this.visible = visible;
    }

    public MenuUpdateEvent() {
    }
}
