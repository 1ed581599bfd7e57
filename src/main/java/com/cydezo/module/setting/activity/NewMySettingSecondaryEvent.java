/*
 * Singleton analytics enricher that, like NewMySettingLeaveEvent, fills the model through
 * NewMySettingActivity.leavePageEvent and returns that same model instance for the tracked event.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class NewMySettingSecondaryEvent implements Analytics.EventEnricher {
    public static final NewMySettingSecondaryEvent INSTANCE = new NewMySettingSecondaryEvent();

    private NewMySettingSecondaryEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        NewMySettingActivity.leavePageEvent(model);
        return model;
    }
}
