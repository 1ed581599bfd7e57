/*
 * Room configuration holder: activity broadcast entries, extra activity entries and a Google ad
 * flag.
 */
package com.cydezo.module.live_room.model;

import com.dravavik.live.mintv.model.ActionBean;

import java.util.List;

/**
 * 房间配置
 */
public class RoomConfig {

    public List<ActionBean> activityBroadcast;
    public List<MoreActivityBean> moreActivity;
    public boolean showGoogleAd;
}
