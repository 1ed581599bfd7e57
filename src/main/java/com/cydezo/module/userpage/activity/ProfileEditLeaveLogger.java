/*
 * Analytics enricher singleton that, when a page-leave event is tracked, lets ProfileEditActivity
 * fill in its fields and then returns the same model.
 */
package com.cydezo.module.userpage.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ProfileEditLeaveLogger implements Analytics.EventEnricher {
    public static final ProfileEditLeaveLogger INSTANCE = new ProfileEditLeaveLogger();

    private ProfileEditLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        ProfileEditActivity.leavePageEvent(model);
        return model;
    }
}
