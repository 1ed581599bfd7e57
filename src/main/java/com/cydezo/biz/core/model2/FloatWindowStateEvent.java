package com.cydezo.biz.core.model2;

/**
 * Posted when the live float window is shown (true) or closed (false).
 */
public class FloatWindowStateEvent {
    private final boolean showing;

    public FloatWindowStateEvent(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isVisible() {
        return showing;
    }
}
