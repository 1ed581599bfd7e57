/*
 * Adapts one live room bean to the analytics enricher interface, so a tracked event can be filled
 * from that room.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.LiveRoomInfoBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class LiveRoomEventLogger implements Analytics.EventEnricher {

    private final LiveRoomInfoBean liveRoom;

    public LiveRoomEventLogger(LiveRoomInfoBean liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillCategoryLog(liveRoom, model);
        return model;
    }
}
