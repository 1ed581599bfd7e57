package com.netease.nim.uikit.event;

/** Whether the other party of the open chat is a VIP. */
public class P2pUserIsVip {
    public boolean isVip;
}
