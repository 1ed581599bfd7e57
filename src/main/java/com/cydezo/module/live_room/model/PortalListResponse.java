package com.cydezo.module.live_room.model;

import java.util.LinkedList;

import la.shanggou.live.proto.gateway.User;

/**
 * Portals (room-to-room gift banners) waiting to be shown in a room.
 */
public class PortalListResponse {
    public LinkedList<PortalResponse> list;

    /**
     * One portal; the fields follow the socket's PortalNotify.
     */
    public static class PortalResponse {
        /** Room the portal leads to. */
        public Integer owid;
        /** Sender. */
        public User user;
        public User anchor;
        public Integer boradtype;
        public Integer gid;
        public Integer attrId;
        public Integer giftCount;
        /** Seconds the portal stays. */
        public Integer duration;
        public Integer yoffset;
        public Integer xoffset;
        public String giftName;
        public Integer minhudTime;
        public String extInfo;
    }
}
