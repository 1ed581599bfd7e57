package com.cydezo.module.live_room.controller.danmu.adapter;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics decorator that records its id (the tapped uid) as the event name of the model, then
 * returns the same model.
 */
public final class DanmuLogEvent implements Analytics.EventEnricher {
    private final int eventId;

    public DanmuLogEvent(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public final LogEventModel enrich(LogEventModel logEventModel) {
        logEventModel.evtname = "" + this.eventId;
        return logEventModel;
    }
}
