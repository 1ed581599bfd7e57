/*
 * Analytics enricher singleton that, when an event is tracked, lets BigAvatarActivity fill in its
 * page-leave fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class BigAvatarLeaveLogger implements Analytics.EventEnricher {
    public static final BigAvatarLeaveLogger INSTANCE = new BigAvatarLeaveLogger();

    private BigAvatarLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        BigAvatarActivity.fillPageLeaveEvent(model);
        return model;
    }
}
