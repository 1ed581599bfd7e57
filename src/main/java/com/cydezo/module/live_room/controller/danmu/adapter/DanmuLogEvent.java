package com.cydezo.module.live_room.controller.danmu.adapter;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics decorator that passes its event id and the model to DanmuAdapter.access$4200, then
 * returns the same model.
 */
public final class DanmuLogEvent implements Analytics.EventDecorator {
    private final int eventId;

    public DanmuLogEvent(int i) {
        this.eventId = i;
    }

    @Override
    public final LogEventModel decorate(LogEventModel logEventModel) {
        DanmuAdapter.access$4200(this.eventId, logEventModel);
        return logEventModel;
    }
}
