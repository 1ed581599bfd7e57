/*
 * Analytics enricher singleton that, when an event is tracked, lets ContactActivity fill in its
 * leave-event fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ContactLeaveLogger implements Analytics.EventEnricher {
    public static final ContactLeaveLogger INSTANCE = new ContactLeaveLogger();

    private ContactLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        ContactActivity.fillLeaveEvent(model);
        return model;
    }
}
