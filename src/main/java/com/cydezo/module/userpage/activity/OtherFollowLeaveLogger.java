/*
 * Analytics enricher singleton that, when an event is tracked, passes the model to
 * OtherFollowActivity.reportLeave and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class OtherFollowLeaveLogger implements Analytics.EventEnricher {
    public static final OtherFollowLeaveLogger INSTANCE = new OtherFollowLeaveLogger();

    private OtherFollowLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        OtherFollowActivity.reportLeave(model);
        return model;
    }
}
