package com.cydezo.biz.core.model2;

/** Posted when the home tab shown changed: its title. */
public class MessageStateEvent {
    public String title;

    public MessageStateEvent(String title) {
        this.title = title;
    }

    public MessageStateEvent() {
    }
}
