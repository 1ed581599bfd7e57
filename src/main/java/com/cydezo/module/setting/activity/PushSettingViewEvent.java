/*
 * Singleton enricher for the push settings screen's resume event: it marks the model with category
 * page and action view through PushSettingActivity.setViewFields and returns it.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * @see PushSettingActivity#onResume()
 */
public final class PushSettingViewEvent implements Analytics.EventEnricher {
    public static final PushSettingViewEvent INSTANCE = new PushSettingViewEvent();

    private PushSettingViewEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        PushSettingActivity.setViewFields(model);
        return model;
    }
}
