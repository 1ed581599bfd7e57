/*
 * Holds the counts, durations, key, message and private flag for a closed live session.
 */
package com.dravavik.live.mintv.model;

public class LiveCloseInfo {

    public int views;
    public int income;
    /**
     * The numeric duration sits beside the string liveTime, and neither is derived from the other
     * here.
     */
    public long duration;//主播在线时长
    public String liveTime;//直播时长
    public int monthDuration;//主播本月在线时长
    public String monthLiveTime;//本月的直播时长
    public String liveKey;
    public int incFans;
    public int incFight;

    public String msg;
    public boolean isPrivate;
}
