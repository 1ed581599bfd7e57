package com.cydezo.module.live_room.util;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Puts the given action ("view", "leave", ...) on a rank page event.
 */
public class RoomLogEventProcessor implements Analytics.EventEnricher {

    private final String action;

    public RoomLogEventProcessor(String action) {
        this.action = action;
    }

    @Override
    public LogEventModel enrich(LogEventModel model) {
        model.action = action;
        return model;
    }
}
