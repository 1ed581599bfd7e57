/*
 * Carries one flag, enabled, telling whether dark mode is on.
 */
package com.cydezo.module.homepage.event;

public class DarkModeEvent {
    public final boolean enabled;

    public DarkModeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
