/*
 * Stateless singleton analytics enricher: enrich passes the event to
 * ManagerListActivity.buildLeaveEvent and returns that same event object, not a new one.
 */
package com.cydezo.module.awesome.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ManagerListPageLogger implements Analytics.EventEnricher {
    public static final ManagerListPageLogger INSTANCE = new ManagerListPageLogger();

    private ManagerListPageLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        ManagerListActivity.buildLeaveEvent(event);
        return event;
    }
}
