package com.cydezo.module.homepage.recreation.fragment;

import com.dravavik.live.mintv.model.bean.AdsBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics enricher for one recreation ad: hands the event to
 * RecreationRecommendFragment.fillAdsItemModel and returns that same instance.
 */
public final class RecreationAdsEventDecorator implements Analytics.EventEnricher {
    private final AdsBean ads;

    public RecreationAdsEventDecorator(AdsBean ads) {
        this.ads = ads;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        RecreationRecommendFragment.fillAdsItemModel(ads, eventModel);
        return eventModel;
    }
}
