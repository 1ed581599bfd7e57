/*
 * Adapts one banner to the analytics enricher interface, so a click event can be filled from that
 * banner when tracked.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.BannerData;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class BannerClickLogger implements Analytics.EventEnricher {

    private final BannerData banner;

    public BannerClickLogger(BannerData banner) {
        this.banner = banner;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillBannerLog(banner, model);
        return model;
    }
}
