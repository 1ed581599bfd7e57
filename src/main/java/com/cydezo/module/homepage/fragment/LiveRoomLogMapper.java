package com.cydezo.module.homepage.fragment;

import com.cydezo.module.homepage.entity.LiveRoomModel;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Passes the room and the event to RoomClickListener.access$3700 and returns the same event
 * instance.
 */
public final class LiveRoomLogMapper implements Analytics.EventEnricher {
    private final LiveRoomModel liveRoom;

    public LiveRoomLogMapper(LiveRoomModel liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        /** synthetic method */
        RoomClickListener.access$3700(this.liveRoom, event);
        return event;
    }

}
