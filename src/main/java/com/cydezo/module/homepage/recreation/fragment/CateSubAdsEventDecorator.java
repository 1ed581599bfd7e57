/*
 * Analytics enricher that passes each event, with the RecommendAnchorBean held as ads, to
 * CateSubConcreteFragment.addCateSubAdsEvent.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class CateSubAdsEventDecorator implements Analytics.EventEnricher {
    private final RecommendAnchorBean ads;

    public CateSubAdsEventDecorator(RecommendAnchorBean ads) {
        this.ads = ads;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        // The received instance is returned unchanged by this method itself, after the static
        // call.
        CateSubConcreteFragment.addCateSubAdsEvent(ads, eventModel);
        return eventModel;
    }
}
