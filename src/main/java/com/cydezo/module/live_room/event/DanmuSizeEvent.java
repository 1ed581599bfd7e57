package com.cydezo.module.live_room.event;

/**
 * Danmu text size changed in the room settings.
 */
public class DanmuSizeEvent {
    public final float size;

    public DanmuSizeEvent(float size) {
        this.size = size;
    }
}
