/*
 * Analytics enricher that passes each event, together with the banner given at construction, to
 * CateSubConcreteFragment.addCateBannerEvent.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.CateBanner;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class CateBannerEventDecorator implements Analytics.EventEnricher {
    private final CateBanner banner;

    public CateBannerEventDecorator(CateBanner banner) {
        this.banner = banner;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        // The same event object is returned, so changes made by the static call reach the caller.
        CateSubConcreteFragment.addCateBannerEvent(banner, eventModel);
        return eventModel;
    }
}
