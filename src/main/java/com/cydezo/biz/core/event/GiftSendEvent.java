package com.cydezo.biz.core.event;

import la.shanggou.live.proto.gateway.GiftNotify;

/** Posted when a gift was sent, with its notify. */
public class GiftSendEvent {
    public GiftNotify giftNotify;

    public GiftSendEvent(GiftNotify giftNotify) {
        this.giftNotify = giftNotify;
    }

    public GiftSendEvent() {
    }
}
