/*
 * Singleton enricher used in onResume with event 3322. It sets category "page" and operation
 * "view" through VerifyMobileActivity.markPageView and returns the same instance.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class VerifyMobilePageViewProcessor implements Analytics.EventEnricher {

    public static final VerifyMobilePageViewProcessor INSTANCE = new VerifyMobilePageViewProcessor();

    private VerifyMobilePageViewProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        VerifyMobileActivity.markPageView(eventModel);
        return eventModel;
    }
}
