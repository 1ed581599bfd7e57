/*
 * Holds an integer total and a list of ActionBean entries.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

/**
 * description: 直播间轮播消息
 */
public class LiveRoomLunboInfo {
    public int total;
    public List<ActionBean> list;
}
