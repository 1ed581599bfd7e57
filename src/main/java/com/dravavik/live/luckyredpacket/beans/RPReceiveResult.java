package com.dravavik.live.luckyredpacket.beans;

import la.shanggou.live.models.User;

/** One receiver of a lucky red packet: who, when, how many coins; type 1 marks the best luck. */
public class RPReceiveResult {
    public User user;
    public String sent_at;
    public int coin;
    public int type;
}
