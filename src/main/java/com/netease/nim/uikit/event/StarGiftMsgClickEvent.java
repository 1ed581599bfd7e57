package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A star gift message was accepted (true) or refused (false). */
public class StarGiftMsgClickEvent {
    public IMMessage message;
    public boolean isReceive;

    public StarGiftMsgClickEvent(IMMessage message, boolean isReceive) {
        this.message = message;
        this.isReceive = isReceive;
    }
}
