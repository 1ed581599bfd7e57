/*
 * Singleton analytics enricher that fills each event model through
 * PlaySettingActivity.setDefaultFields and returns that same model instance, so those default
 * fields go out with the event.
 */
package com.cydezo.module.setting.activity;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class PlaySettingDefaultEvent implements Analytics.EventEnricher {
    public static final PlaySettingDefaultEvent INSTANCE = new PlaySettingDefaultEvent();

    private PlaySettingDefaultEvent() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        PlaySettingActivity.setDefaultFields(model);
        return model;
    }
}
