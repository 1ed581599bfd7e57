/*
 * Analytics enricher singleton that, when an event is tracked, passes the model to
 * OtherFollowActivity.reportView and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class OtherFollowViewLogger implements Analytics.EventEnricher {
    public static final OtherFollowViewLogger INSTANCE = new OtherFollowViewLogger();

    private OtherFollowViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        OtherFollowActivity.reportView(model);
        return model;
    }
}
