/*
 * Singleton analytics enricher with no state. It hands each event to
 * AddLoginUserInfoActivity.setPageLeave and returns that same instance, so whatever that call sets
 * on the model is what gets tracked.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class AddLoginUserInfoEventProcessor implements Analytics.EventEnricher {

    public static final AddLoginUserInfoEventProcessor INSTANCE = new AddLoginUserInfoEventProcessor();

    private AddLoginUserInfoEventProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        AddLoginUserInfoActivity.setPageLeave(eventModel);
        return eventModel;
    }
}
