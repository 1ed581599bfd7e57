package com.cydezo.biz.core.model2;

/** Posted when the list scrolls down (true) or up. */
public class NetworkStateEvent {
    public boolean flag;

    public NetworkStateEvent(boolean flag) {
        this.flag = flag;
    }

    public NetworkStateEvent() {
    }
}
