package com.cydezo.module.homepage.event;

/** Posted when a tab is selected again; key names the page to refresh. */
public class TabChangeEvent {
    public final String key;

    public TabChangeEvent(String key) {
        this.key = key;
    }
}
