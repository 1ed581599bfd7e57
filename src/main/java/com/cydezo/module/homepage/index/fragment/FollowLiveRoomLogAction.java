/*
 * Adds live-room details to an analytics event: enrich hands the held LiveRoomInfoBean and the
 * incoming model to IndexFollowFragment.fillRoomName, then returns that same model instance to the
 * caller.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.LiveRoomInfoBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class FollowLiveRoomLogAction implements Analytics.EventEnricher {
    private final LiveRoomInfoBean liveRoomInfo;

    public FollowLiveRoomLogAction(LiveRoomInfoBean liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
    }

    @Override
    public final LogEventModel enrich(LogEventModel tag) {
        IndexFollowFragment.fillRoomName(liveRoomInfo, tag);
        return tag;
    }
}
