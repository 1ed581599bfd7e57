package com.cydezo.biz.core.event;

/** Posted to show (true) or hide (false) the loading state. */
public class LoadingEvent {
    public boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public LoadingEvent() {
    }
}
