package com.cydezo.module.live_room.event;

/**
 * Danmu transparency changed in the room settings.
 */
public class DanmuAlphaEvent {
    public final float alpha;

    public DanmuAlphaEvent(float alpha) {
        this.alpha = alpha;
    }
}
