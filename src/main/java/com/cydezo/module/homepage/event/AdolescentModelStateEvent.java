package com.cydezo.module.homepage.event;

/** Youth-mode state change, posted by the password and hint pages. */
public class AdolescentModelStateEvent {
    private final int state;

    public AdolescentModelStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
