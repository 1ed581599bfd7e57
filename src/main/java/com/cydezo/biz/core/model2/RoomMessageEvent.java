package com.cydezo.biz.core.model2;

import la.shanggou.live.proto.gateway.CashPacketSend;

/** Posted with a red packet sent in the room. */
public class RoomMessageEvent {
    public CashPacketSend packet;

    public RoomMessageEvent(CashPacketSend packet) {
        this.packet = packet;
    }

    public RoomMessageEvent() {
    }
}
