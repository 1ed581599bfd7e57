/*
 * Analytics enricher singleton that, when an event is tracked, lets MyFansActivity fill in its
 * view-event fields and returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class MyFansViewLogger implements Analytics.EventEnricher {
    public static final MyFansViewLogger INSTANCE = new MyFansViewLogger();

    private MyFansViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        MyFansActivity.fillViewEvent(model);
        return model;
    }
}
