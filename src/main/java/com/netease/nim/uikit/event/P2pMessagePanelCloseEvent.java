package com.netease.nim.uikit.event;

/** The chat panel of the live room closed; canShowGift asks the room to open its gift list. */
public class P2pMessagePanelCloseEvent {
    public boolean canShowGift;

    public P2pMessagePanelCloseEvent() {
    }

    public P2pMessagePanelCloseEvent(boolean canShowGift) {
        this.canShowGift = canShowGift;
    }
}
