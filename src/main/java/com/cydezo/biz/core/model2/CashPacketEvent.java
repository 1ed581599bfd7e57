package com.cydezo.biz.core.model2;

import la.shanggou.live.proto.gateway.CashPacketSend;

/** Posted when a cash red packet was sent. */
public class CashPacketEvent {
    public CashPacketSend packet;

    public CashPacketEvent(CashPacketSend packet) {
        this.packet = packet;
    }

    public CashPacketEvent() {
    }
}
