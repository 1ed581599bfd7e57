/*
 * Singleton enricher used when UserSignatureActivity resumes: it stamps the event as category
 * "page", action "view", and returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class UserSignatureViewLogger implements Analytics.EventEnricher {
    public static final UserSignatureViewLogger INSTANCE = new UserSignatureViewLogger();

    private UserSignatureViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        UserSignatureActivity.markPageView(model);
        return model;
    }
}
