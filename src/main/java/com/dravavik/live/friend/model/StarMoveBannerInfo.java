package com.dravavik.live.friend.model;

/** The user's total of star moves (the income of skill orders). */
public class StarMoveBannerInfo {
    public long num;
}
