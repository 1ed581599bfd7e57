package com.cydezo.biz.core.model2;

/** Posted on each scroll of the home list past its search-bar trigger: down (true) or up. */
public class NetworkStateEvent {
    public boolean flag;

    public NetworkStateEvent(boolean flag) {
        this.flag = flag;
    }

    public NetworkStateEvent() {
    }
}
