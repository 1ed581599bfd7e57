package com.cydezo.module.live_room.event;

/**
 * Day or night skin chosen in the room settings.
 */
public class DayNightModeChanged {
    /** 0 day, 1 night. */
    public final int mode;

    public DayNightModeChanged(int mode) {
        this.mode = mode;
    }
}
