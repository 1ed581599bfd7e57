package com.cydezo.biz.core.model2;

/** Posted to show (true) or hide (false) the loading state. */
public class LoadingEvent {
    public boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public LoadingEvent() {
    }
}
