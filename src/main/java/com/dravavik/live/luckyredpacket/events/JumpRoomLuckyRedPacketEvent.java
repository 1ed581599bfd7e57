package com.dravavik.live.luckyredpacket.events;

/**
 * Asks the live room to handle a lucky red packet: type 0 claims it in the current room (sMessageInfo
 * is the packet as JSON), type 1 opens the room roomId with the packet roomInfo (JSON).
 */
public class JumpRoomLuckyRedPacketEvent {
    public int mType;
    public String sMessageInfo;
    public int roomId;
    public String roomInfo;

    public JumpRoomLuckyRedPacketEvent(int type) {
        this.mType = type;
    }

    public void setRPMessageInfo(String messageInfo) {
        this.sMessageInfo = messageInfo;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }
}
