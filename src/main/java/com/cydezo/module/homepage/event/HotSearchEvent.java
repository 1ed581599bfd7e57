package com.cydezo.module.homepage.event;

/** Carries the hot search word shown in the search bars. */
public class HotSearchEvent {
    public final String text;

    public HotSearchEvent(String text) {
        this.text = text;
    }
}
