package com.cydezo.biz.core.model2;

/** Posted when a follow changed: followed or not. */
public class FollowEvent {
    public boolean value;

    public FollowEvent(boolean value) {
        this.value = value;
    }

    public FollowEvent() {
    }
}
