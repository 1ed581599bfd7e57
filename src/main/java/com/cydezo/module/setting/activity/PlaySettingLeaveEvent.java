/*
 * Singleton analytics enricher that fills each event model through
 * PlaySettingActivity.leavePageEvent and returns that same model instance, so the leave fields go
 * out with the event.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class PlaySettingLeaveEvent implements Analytics.EventEnricher {
    public static final PlaySettingLeaveEvent INSTANCE = new PlaySettingLeaveEvent();

    private PlaySettingLeaveEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        PlaySettingActivity.leavePageEvent(model);
        return model;
    }
}
