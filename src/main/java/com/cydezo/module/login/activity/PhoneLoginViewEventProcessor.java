/*
 * Singleton analytics enricher with no state. It passes each event to PhoneLoginActivity.markView
 * and returns the same instance, so fields set there reach the tracked event.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class PhoneLoginViewEventProcessor implements Analytics.EventEnricher {

    public static final PhoneLoginViewEventProcessor INSTANCE = new PhoneLoginViewEventProcessor();

    private PhoneLoginViewEventProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        PhoneLoginActivity.markView(eventModel);
        return eventModel;
    }
}
