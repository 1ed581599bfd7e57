package com.cydezo.module.homepage.recreation.fragment;

import com.dravavik.live.mintv.model.bean.AdsBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics enricher for one ad: hands the event to RecreationRecommendFragment.fillAdsModel and
 * returns that same instance.
 */
public final class AdsEventDecorator implements Analytics.EventEnricher {
    private final AdsBean ads;

    public AdsEventDecorator(AdsBean ads) {
        this.ads = ads;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        RecreationRecommendFragment.fillAdsModel(ads, eventModel);
        return eventModel;
    }
}
