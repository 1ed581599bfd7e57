package com.cydezo.module.live_room.event;

/**
 * Gift effects switched on (true) or off.
 */
public class GiftEvent {
    public final boolean gift;

    public GiftEvent(boolean gift) {
        this.gift = gift;
    }
}
