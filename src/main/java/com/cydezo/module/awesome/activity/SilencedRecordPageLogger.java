package com.cydezo.module.awesome.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Stateless singleton. It passes the event to SilencedRecordActivity.buildLeaveEvent and returns that
 * same event object.
 */
public final class SilencedRecordPageLogger implements Analytics.EventEnricher {

    public static final SilencedRecordPageLogger INSTANCE = new SilencedRecordPageLogger();

    private SilencedRecordPageLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        SilencedRecordActivity.buildLeaveEvent(event);
        return event;
    }
}
