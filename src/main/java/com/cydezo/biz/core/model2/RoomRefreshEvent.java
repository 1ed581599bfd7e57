package com.cydezo.biz.core.model2;

/** Posted when part of the room must be loaded again; type says which. */
public class RoomRefreshEvent {
    public int type;

    public RoomRefreshEvent(int type) {
        this.type = type;
    }

    public RoomRefreshEvent() {
    }
}
