/*
 * Analytics enricher singleton that, when an event is tracked, passes the model to
 * UserPageActivity.viewLogEvent and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class UserPageViewLogger implements Analytics.EventEnricher {
    public static final UserPageViewLogger INSTANCE = new UserPageViewLogger();

    private UserPageViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        UserPageActivity.viewLogEvent(model);
        return model;
    }
}
