/*
 * Singleton enricher for the push settings screen's pause event: it marks the model with category
 * page and action leave through PushSettingActivity.setLeaveFields and returns it.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * @see PushSettingActivity#onPause()
 */
public final class PushSettingLeaveEvent implements Analytics.EventEnricher {
    public static final PushSettingLeaveEvent INSTANCE = new PushSettingLeaveEvent();

    private PushSettingLeaveEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        PushSettingActivity.setLeaveFields(model);
        return model;
    }
}
