package com.cydezo.biz.strategy.analytics;

import tv.fennevel.analytics.LogEventModel;

/** A batch of analytics events, as the upload request body. */
public class EventRequest {
    public final LogEventModel[] events;

    public EventRequest(LogEventModel[] events) {
        this.events = events;
    }
}
