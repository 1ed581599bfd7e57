/*
 * Analytics enricher singleton that, when an event is tracked, lets InfoEditActivity set its
 * leave-event fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class InfoEditLeaveLogger implements Analytics.EventEnricher {
    public static final InfoEditLeaveLogger INSTANCE = new InfoEditLeaveLogger();

    private InfoEditLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        InfoEditActivity.setLeaveEvent(model);
        return model;
    }
}
