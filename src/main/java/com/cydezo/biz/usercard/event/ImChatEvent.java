package com.cydezo.biz.usercard.event;

/**
 * Opens the private chat with account (the user's uid) under nickname; extra tells whether the
 * user's VIP is active.
 */
public class ImChatEvent {
    public String account;
    public String nickname;
    public Boolean extra;

    public ImChatEvent(String account, String nickname, Boolean extra) {
        this.account = account;
        this.nickname = nickname;
        this.extra = extra;
    }
}
