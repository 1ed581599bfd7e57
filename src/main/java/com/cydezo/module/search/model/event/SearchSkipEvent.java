package com.cydezo.module.search.model.event;

/** Asks the search page to switch to the tab named by msg (e.g. "search_anchor_more"). */
public class SearchSkipEvent {
    private final String msg;

    public SearchSkipEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
