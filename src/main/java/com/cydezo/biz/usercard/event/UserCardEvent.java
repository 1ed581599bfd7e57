package com.cydezo.biz.usercard.event;

import la.shanggou.live.models.User;

/**
 * "@" from a user card or a danmu: the user to mention.
 */
public class UserCardEvent {
    public User user;

    public UserCardEvent(User user) {
        this.user = user;
    }
}
