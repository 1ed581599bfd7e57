package com.cydezo.biz.giftplay;

import la.shanggou.live.models.GiftConfig;

/**
 * One gift animation waiting to be played: the gift and the nickname of its sender.
 */
public class GiftPlayRequest {
    public final GiftConfig config;
    public final String senderName;

    public GiftPlayRequest(GiftConfig config, String senderName) {
        this.config = config;
        this.senderName = senderName;
    }
}
