/*
 * Singleton analytics enricher with no state. It passes each event to
 * CountryPhoneCodeActivity.setPageView and returns that same instance, so any fields set there
 * travel with the tracked event.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class CountryPhoneCodeAnalyticsProcessor implements Analytics.EventEnricher {

    public static final CountryPhoneCodeAnalyticsProcessor INSTANCE = new CountryPhoneCodeAnalyticsProcessor();

    private CountryPhoneCodeAnalyticsProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        CountryPhoneCodeActivity.setPageView(eventModel);
        return eventModel;
    }
}
