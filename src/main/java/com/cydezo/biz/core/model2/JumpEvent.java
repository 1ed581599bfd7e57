package com.cydezo.biz.core.model2;

/** Posted to go somewhere from a banner: type 1 a live room, type 2 a web page. */
public class JumpEvent {
    public final int type;
    private String roomId;
    private String jumpUrl;

    public JumpEvent(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
