package com.cydezo.module.homepage.event;

import org.greenrobot.eventbus.EventBus;

/** Asks the lists to refresh; type tells which page posted it. */
public class ListRefreshEvent {
    private final int type;

    public ListRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Forwards the refresh to the recommend list. */
    public void refresh() {
        EventBus.getDefault().post(new RecommendMessageEvent(true));
    }
}
