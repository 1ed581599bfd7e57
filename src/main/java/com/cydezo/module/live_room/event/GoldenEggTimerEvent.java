package com.cydezo.module.live_room.event;

/**
 * Starts the golden-egg reminder timer when enabled.
 */
public class GoldenEggTimerEvent {
    public final boolean enabled;

    public GoldenEggTimerEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
