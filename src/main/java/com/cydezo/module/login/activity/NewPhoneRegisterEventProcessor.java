/*
 * Singleton analytics enricher with no state. It passes each event to PhoneLoginActivity.markLeave
 * and returns the same instance, so fields set by that call reach the tracked event.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class NewPhoneRegisterEventProcessor implements Analytics.EventEnricher {

    public static final NewPhoneRegisterEventProcessor INSTANCE = new NewPhoneRegisterEventProcessor();

    private NewPhoneRegisterEventProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        PhoneLoginActivity.markLeave(eventModel);
        return eventModel;
    }
}
