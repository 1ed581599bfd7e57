package com.cydezo.biz_webview.event;

/** Posted when the subscription of the item a page shows (its mark id) has changed. */
public class SubscribeStatusEvent {
    public final String markId;

    public SubscribeStatusEvent(String markId) {
        this.markId = markId;
    }
}
