/*
 * Adapts one banner to the analytics enricher interface; it fills events exactly as the click
 * logger does, through the same banner helper.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.BannerData;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class BannerEventLogger implements Analytics.EventEnricher {

    private final BannerData banner;

    public BannerEventLogger(BannerData banner) {
        this.banner = banner;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillBannerLog(banner, model);
        return model;
    }
}
