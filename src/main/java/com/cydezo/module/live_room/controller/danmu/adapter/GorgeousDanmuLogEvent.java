package com.cydezo.module.live_room.controller.danmu.adapter;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics decorator that passes its event id and the model to GorgeousDanmuAdapter.access$4200,
 * then returns the same model.
 */
public final class GorgeousDanmuLogEvent implements Analytics.EventDecorator {
    private final int eventId;

    public GorgeousDanmuLogEvent(int i) {
        this.eventId = i;
    }

    @Override
    public final LogEventModel decorate(LogEventModel logEventModel) {
        GorgeousDanmuAdapter.access$4200(this.eventId, logEventModel);
        return logEventModel;
    }
}
