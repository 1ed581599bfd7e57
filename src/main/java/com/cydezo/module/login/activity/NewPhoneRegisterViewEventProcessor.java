/*
 * Singleton analytics enricher with no state. It passes each event to PhoneLoginActivity.markView
 * and returns that same instance, so fields set by that call reach the tracked event.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class NewPhoneRegisterViewEventProcessor implements Analytics.EventEnricher {

    public static final NewPhoneRegisterViewEventProcessor INSTANCE = new NewPhoneRegisterViewEventProcessor();

    private NewPhoneRegisterViewEventProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        PhoneLoginActivity.markView(eventModel);
        return eventModel;
    }
}
