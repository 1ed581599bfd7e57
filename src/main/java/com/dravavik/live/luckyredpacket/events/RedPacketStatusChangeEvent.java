package com.dravavik.live.luckyredpacket.events;

/** A lucky red packet changed its status (1 received, -1/-3 no longer to be had). */
public class RedPacketStatusChangeEvent {
    public String rpId;
    public int status;

    public RedPacketStatusChangeEvent(String rpId, int status) {
        this.rpId = rpId;
        this.status = status;
    }
}
