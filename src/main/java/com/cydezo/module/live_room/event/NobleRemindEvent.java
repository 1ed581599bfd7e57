package com.cydezo.module.live_room.event;

/**
 * The noble reminder has been shown.
 */
public class NobleRemindEvent {
    public final boolean remind;

    public NobleRemindEvent(boolean remind) {
        this.remind = remind;
    }
}
