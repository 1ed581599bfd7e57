package com.netease.nim.uikit.common.model;

/**
 * What the signed-in user may do in a chat with the other party: isOrder 1 when they have a play
 * order (messages always allowed), the buttons to show (become VIP, send a gift, follow), a notice
 * text, and whether the other party is an anchor (toAnchor 1) or a VIP.
 */
public class ImMsgRelationInfo {
    public int isOrder;
    public int vipBtn;
    public int giftBtn;
    public int flwBtn;
    public int toAnchor;
    public boolean toVip;
    public String msg;
}
