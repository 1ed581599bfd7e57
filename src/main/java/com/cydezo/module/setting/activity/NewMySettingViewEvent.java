/*
 * Singleton analytics enricher that, like NewMySettingDefaultEvent, fills the model through
 * NewMySettingActivity.fillViewEvent and returns that same model instance for the tracked event.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class NewMySettingViewEvent implements Analytics.EventEnricher {
    public static final NewMySettingViewEvent INSTANCE = new NewMySettingViewEvent();

    private NewMySettingViewEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        NewMySettingActivity.fillViewEvent(model);
        return model;
    }
}
