/*
 * Fills an analytics event with recommended live-room details: enrich passes the LiveRoomInfoBean
 * captured at construction and the model to RecommendTabFragment.fillLiveRoomLog, and returns the
 * same model instance.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.LiveRoomInfoBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class RecommendLiveRoomLogAction implements Analytics.EventEnricher {

    private final LiveRoomInfoBean liveRoomInfo;

    public RecommendLiveRoomLogAction(LiveRoomInfoBean liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillLiveRoomLog(liveRoomInfo, model);
        return model;
    }
}
