package com.dravavik.live.luckyredpacket.beans;

/** What opening a lucky red packet gave: the coins won. */
public class RPOpenInfo {
    public int coin;
}
