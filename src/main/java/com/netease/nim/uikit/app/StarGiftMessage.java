package com.netease.nim.uikit.app;

/**
 * A gift sent for star moves between two users: the gift, how many, the star moves it brings and its
 * state (1 waiting, 2 accepted, 3 refused, 4 expired).
 */
public class StarGiftMessage {
    public int fromId;
    public int toId;
    public String giftName;
    public String giftUrl;
    public int num;
    public int starCount;
    public int status;
}
