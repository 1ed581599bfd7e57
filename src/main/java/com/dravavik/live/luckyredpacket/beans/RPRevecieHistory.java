package com.dravavik.live.luckyredpacket.beans;

import java.util.List;

/**
 * The receivers of one lucky red packet (a page of them), the signed-in user's own share, the packet
 * status (1 received, -1 all taken, -3 expired) and the totals.
 */
public class RPRevecieHistory {
    public int status;
    public RPReceiveResult me;
    public Statis statis;
    public List<RPReceiveResult> list;

    public static class Statis {
        public Count num;
        public Count coin;
        public Duration duration;
    }

    /** How many (or how many coins) in all and how many taken. */
    public static class Count {
        public int total;
        public int left;
    }

    /** When the packet was sent and when its last share was taken, in ms. */
    public static class Duration {
        public long started_at;
        public long ended_at;
    }
}
