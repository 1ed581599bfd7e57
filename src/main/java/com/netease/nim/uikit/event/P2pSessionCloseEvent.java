package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** A chat was closed from its settings (its history cleared or the contact deleted). */
public class P2pSessionCloseEvent {
    public RecentContact recentContact;
    public String seesionId;
    public SessionTypeEnum sessionType;

    public P2pSessionCloseEvent(RecentContact recentContact, String sessionId, SessionTypeEnum sessionType) {
        this.recentContact = recentContact;
        this.seesionId = sessionId;
        this.sessionType = sessionType;
    }
}
