/*
 * Analytics enricher singleton that, when an event is tracked, lets BigAvatarActivity fill in its
 * page-view fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class BigAvatarViewLogger implements Analytics.EventEnricher {
    public static final BigAvatarViewLogger INSTANCE = new BigAvatarViewLogger();

    private BigAvatarViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        BigAvatarActivity.fillPageViewEvent(model);
        return model;
    }
}
