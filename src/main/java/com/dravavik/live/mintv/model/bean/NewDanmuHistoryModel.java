/*
 * Groups two lists of history entries, chats and gifts; each entry pairs a long ts with a
 * ChatNotify or GiftNotify payload and a msg_type string.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;
import java.util.List;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.GiftNotify;

public class NewDanmuHistoryModel implements Serializable {

    public static class ListChats {
        public long ts;
        public ChatNotify content;
        public String msg_type;
    }

    public static class ListGifts {
        public long ts;
        public GiftNotify content;
        public String msg_type;
    }

    public List<ListChats> listChats;
    public List<ListGifts> listGifts;
}
