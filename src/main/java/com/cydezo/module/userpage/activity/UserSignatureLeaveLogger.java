/*
 * Singleton enricher used when UserSignatureActivity pauses: it stamps the event as category
 * "page", action "leave", and returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class UserSignatureLeaveLogger implements Analytics.EventEnricher {
    public static final UserSignatureLeaveLogger INSTANCE = new UserSignatureLeaveLogger();

    private UserSignatureLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        UserSignatureActivity.markPageLeave(model);
        return model;
    }
}
