/*
 * Adapts one ad bean to the analytics enricher interface, so an event can be filled from that ad
 * when it is tracked.
 */
package com.cydezo.module.homepage.index.fragment;

import com.dravavik.live.mintv.model.bean.AdsBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class AdsEventLogger implements Analytics.EventEnricher {

    private final AdsBean ads;

    public AdsEventLogger(AdsBean ads) {
        this.ads = ads;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillAdsLog(ads, model);
        return model;
    }
}
