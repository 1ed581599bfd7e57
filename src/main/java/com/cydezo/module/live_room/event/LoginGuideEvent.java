package com.cydezo.module.live_room.event;

/**
 * Asks the room to show the login guide.
 */
public class LoginGuideEvent {
    /** Whether the guide may show. */
    public final boolean enabled;

    public LoginGuideEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
