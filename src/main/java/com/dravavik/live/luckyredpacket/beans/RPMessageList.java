package com.dravavik.live.luckyredpacket.beans;

import java.util.List;

/** A page of the red packet messages, and how many friends are still to be invited. */
public class RPMessageList {
    public int invite_left;
    public List<LuckyRedPacketMessageInfo> list;
}
