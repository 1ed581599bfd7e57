/*
 * ListRefreshEvent.refresh() posts this with refresh set to true.
 */
package com.cydezo.module.homepage.event;

public class RecommendMessageEvent {
    public final boolean refresh;

    public RecommendMessageEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
