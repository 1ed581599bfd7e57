package com.cydezo.module.homepage.fragment;

import com.cydezo.module.homepage.entity.LiveRoomModel;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Names the event after the room's anchor uid, as RoomClickListener does, and returns the same
 * event instance.
 */
public final class LiveRoomLogMapper implements Analytics.EventEnricher {
    private final LiveRoomModel liveRoom;

    public LiveRoomLogMapper(LiveRoomModel liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        event.evtname = String.valueOf(this.liveRoom.uid);
        return event;
    }

}
