/*
 * One chat-list entry for red packets; the adapter uses type to pick the row layout and content to
 * match status updates by id.
 */
package com.dravavik.live.luckyredpacket.beans;

import com.dravavik.live.mintv.model.RPMessageInfo;

public class LuckyRedPacketMessageInfo {

    public int type;

    public int uid;
    public String version;
    public String uuid;
    public int roomId;

    public RPMessageInfo content;

}
