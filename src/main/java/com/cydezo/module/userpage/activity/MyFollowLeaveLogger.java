/*
 * Analytics enricher singleton that, when an event is tracked, lets MyFollowActivity fill in its
 * leave-event fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class MyFollowLeaveLogger implements Analytics.EventEnricher {
    public static final MyFollowLeaveLogger INSTANCE = new MyFollowLeaveLogger();

    private MyFollowLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        MyFollowActivity.fillLeaveEvent(model);
        return model;
    }
}
