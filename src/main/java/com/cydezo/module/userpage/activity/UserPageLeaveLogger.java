/*
 * Analytics enricher singleton that, when an event is tracked, passes the model to
 * UserPageActivity.leaveLogEvent and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class UserPageLeaveLogger implements Analytics.EventEnricher {
    public static final UserPageLeaveLogger INSTANCE = new UserPageLeaveLogger();

    private UserPageLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        UserPageActivity.leaveLogEvent(model);
        return model;
    }
}
