package com.cydezo.biz.core.event;

/** Posted when a user setting of the room changed: enabled is its new state. */
public class UserInfoEvent {
    public boolean enabled;

    public UserInfoEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public UserInfoEvent() {
    }
}
