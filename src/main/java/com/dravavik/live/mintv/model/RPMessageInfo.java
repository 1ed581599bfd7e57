/*
 * Red-packet message data: ids, status, timestamps, room, coin amount, with nested sender and
 * condition objects.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class RPMessageInfo {

    public String id;
    public String name;
    public String category;
    public int status;
    public MessageFrom from;
    public String text;
    public RPCondition condition;
    public long created_at;
    public long expired_at;
    public int roomId;
    public int invite_left;
    public int type;
    public int coin;

    /**
     * Non-static inner class, so each instance belongs to an enclosing RPMessageInfo.
     */
    public class MessageFrom {

        public String name;
        public String avatar;
    }

    /**
     * Condition for the packet: a list of message strings plus integer type and owid.
     */
    public class RPCondition {

        public List<String> message;
        public int type;
        public int owid;
    }
}
