/*
 * Analytics enricher singleton that, when a view event is tracked, lets ProfileEditActivity fill
 * in its fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ProfileEditViewLogger implements Analytics.EventEnricher {
    public static final ProfileEditViewLogger INSTANCE = new ProfileEditViewLogger();

    private ProfileEditViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        ProfileEditActivity.fillViewEvent(model);
        return model;
    }
}
