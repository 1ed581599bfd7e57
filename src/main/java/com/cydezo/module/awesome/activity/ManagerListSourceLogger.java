package com.cydezo.module.awesome.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Stateless singleton. It passes the event to ManagerListActivity.buildViewEvent and returns that
 * same event object.
 */
public final class ManagerListSourceLogger implements Analytics.EventEnricher {

    public static final ManagerListSourceLogger INSTANCE = new ManagerListSourceLogger();

    private ManagerListSourceLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        ManagerListActivity.buildViewEvent(event);
        return event;
    }
}
