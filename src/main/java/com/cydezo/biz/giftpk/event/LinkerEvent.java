package com.cydezo.biz.giftpk.event;

import la.shanggou.live.proto.gateway.User;

/**
 * The user now linked in with the anchor, to show on the gift-PK bar.
 */
public class LinkerEvent {
    public User user;

    public LinkerEvent(User user) {
        this.user = user;
    }
}
