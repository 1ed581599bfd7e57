/*
 * Analytics enricher singleton that, when an event is tracked, lets MyFollowActivity fill in its
 * view-event fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class MyFollowViewLogger implements Analytics.EventEnricher {
    public static final MyFollowViewLogger INSTANCE = new MyFollowViewLogger();

    private MyFollowViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        MyFollowActivity.fillViewEvent(model);
        return model;
    }
}
