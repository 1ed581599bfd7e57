/*
 * Singleton analytics enricher with no state. It passes each event to
 * CountryPhoneCodeActivity.setPageLeave and returns that same instance, so any fields set there
 * travel with the tracked event.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class CountryPhoneCodeEventProcessor implements Analytics.EventEnricher {

    public static final CountryPhoneCodeEventProcessor INSTANCE = new CountryPhoneCodeEventProcessor();

    private CountryPhoneCodeEventProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        CountryPhoneCodeActivity.setPageLeave(eventModel);
        return eventModel;
    }
}
