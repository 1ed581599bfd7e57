package com.cydezo.module.homepage.recreation.fragment;

import com.dravavik.live.mintv.model.bean.AdsBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics enricher for one recreation ad: hands the event to
 * RecreationRecommendFragment.addRecreationAdsEvent and returns that same instance.
 */
public final class RecreationAdsEventDecorator implements Analytics.EventEnricher {
    private final AdsBean ads;

    public RecreationAdsEventDecorator(AdsBean ads) {
        this.ads = ads;
    }

    @Override
    public LogEventModel decorate(LogEventModel eventModel) {
        RecreationRecommendFragment.addRecreationAdsEvent(ads, eventModel);
        return eventModel;
    }
}
