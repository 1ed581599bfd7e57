/*
 * Analytics enricher singleton that, when an event is tracked, lets ContactActivity fill in its
 * view-event fields and returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ContactViewLogger implements Analytics.EventEnricher {
    public static final ContactViewLogger INSTANCE = new ContactViewLogger();

    private ContactViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        ContactActivity.fillViewEvent(model);
        return model;
    }
}
