/*
 * Singleton analytics enricher with no state. It hands each event to
 * AddLoginUserInfoActivity.setPageView and returns the same instance, so any fields that call sets
 * on the model are what get tracked.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class AddLoginUserInfoViewEventProcessor implements Analytics.EventEnricher {

    public static final AddLoginUserInfoViewEventProcessor INSTANCE = new AddLoginUserInfoViewEventProcessor();

    private AddLoginUserInfoViewEventProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        AddLoginUserInfoActivity.setPageView(eventModel);
        return eventModel;
    }
}
