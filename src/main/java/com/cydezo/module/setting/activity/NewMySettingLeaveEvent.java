/*
 * Singleton analytics enricher that passes each event model through
 * NewMySettingActivity.leavePageEvent and returns that same model instance, so the leave fields
 * set there go out with the event.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class NewMySettingLeaveEvent implements Analytics.EventEnricher {
    public static final NewMySettingLeaveEvent INSTANCE = new NewMySettingLeaveEvent();

    private NewMySettingLeaveEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        NewMySettingActivity.leavePageEvent(model);
        return model;
    }
}
