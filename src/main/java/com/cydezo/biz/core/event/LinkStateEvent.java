package com.cydezo.biz.core.event;

/** Posted when the room socket link state changes. */
public class LinkStateEvent {
    public int state;

    public LinkStateEvent(int state) {
        this.state = state;
    }

    public LinkStateEvent() {
    }
}
