/*
 * Singleton enricher used in onPause with event 3322. It sets category "page" and operation
 * "leave" through VerifyMobileActivity.markPageLeave and returns the same instance.
 */
package com.cydezo.module.login.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class VerifyMobilePageLeaveProcessor implements Analytics.EventEnricher {

    public static final VerifyMobilePageLeaveProcessor INSTANCE = new VerifyMobilePageLeaveProcessor();

    private VerifyMobilePageLeaveProcessor() {}

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        VerifyMobileActivity.markPageLeave(eventModel);
        return eventModel;
    }
}
