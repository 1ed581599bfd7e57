/*
 * Stateless singleton analytics enricher: enrich passes the event to
 * SilencedRecordActivity.fillLogEvent and returns that same event object, not a new one.
 */
package com.cydezo.module.awesome.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class SilencedRecordSourceLogger implements Analytics.EventEnricher {

    public static final SilencedRecordSourceLogger INSTANCE = new SilencedRecordSourceLogger();

    private SilencedRecordSourceLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        SilencedRecordActivity.fillLogEvent(event);
        return event;
    }
}
