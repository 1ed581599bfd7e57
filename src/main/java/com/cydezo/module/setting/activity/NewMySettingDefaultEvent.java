/*
 * Singleton analytics enricher that passes each event model through
 * NewMySettingActivity.fillViewEvent and returns that same model instance, so the fields set there
 * go out with the tracked event.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class NewMySettingDefaultEvent implements Analytics.EventEnricher {

    public static final NewMySettingDefaultEvent INSTANCE = new NewMySettingDefaultEvent();

    private NewMySettingDefaultEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        NewMySettingActivity.fillViewEvent(model);
        return model;
    }
}
