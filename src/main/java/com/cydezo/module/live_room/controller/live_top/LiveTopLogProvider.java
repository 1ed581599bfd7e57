/*
 * Enriches analytics events with a room id: enrich overwrites each event's extra field with the id
 * as a decimal string, so room 1024 gives "1024", and returns the same model.
 */
package com.cydezo.module.live_room.controller.live_top;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class LiveTopLogProvider implements Analytics.EventEnricher {
    private final int roomId;

    public LiveTopLogProvider(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        model.extra = String.valueOf(roomId);
        return model;
    }
}
