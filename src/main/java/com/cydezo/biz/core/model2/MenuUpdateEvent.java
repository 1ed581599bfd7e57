package com.cydezo.biz.core.model2;

/** Posted when the room menu must be shown (true) or hidden. */
public class MenuUpdateEvent {
    public boolean visible;
    /** Same as !visible. */
    public boolean hidden = true;
    /** Same as visible. */
    public boolean enabled;

    public MenuUpdateEvent(boolean visible) {
        this.visible = visible;
        this.hidden = !visible;
        this.enabled = visible;
    }

    public MenuUpdateEvent() {
    }
}
