/*
 * Analytics enricher singleton that, when an event is tracked, lets InfoEditActivity set its
 * view-event fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class InfoEditViewLogger implements Analytics.EventEnricher {
    public static final InfoEditViewLogger INSTANCE = new InfoEditViewLogger();

    private InfoEditViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        InfoEditActivity.setViewEvent(model);
        return model;
    }
}
