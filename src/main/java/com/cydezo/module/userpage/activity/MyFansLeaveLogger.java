/*
 * Analytics enricher singleton that, when an event is tracked, lets MyFansActivity fill in its
 * leave-event fields and returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class MyFansLeaveLogger implements Analytics.EventEnricher {
    public static final MyFansLeaveLogger INSTANCE = new MyFansLeaveLogger();

    private MyFansLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        MyFansActivity.fillLeaveEvent(model);
        return model;
    }
}
