package com.cydezo.biz.core.event;

/** Posted when the player screen is locked or unlocked. */
public class LockScreenEvent {
    public boolean locked;

    public LockScreenEvent(boolean locked) {
        this.locked = locked;
    }

    public LockScreenEvent() {
    }
}
