package com.cydezo.biz.core.model2;

import la.shanggou.live.proto.gateway.GiftNotify;

/** Posted with a gift notify to show. */
public class GiftNotifyEvent {
    public GiftNotify notify;

    public GiftNotifyEvent(GiftNotify notify) {
        this.notify = notify;
    }

    public GiftNotifyEvent() {
    }
}
