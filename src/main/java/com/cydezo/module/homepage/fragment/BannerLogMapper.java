package com.cydezo.module.homepage.fragment;

import com.cydezo.module.homepage.entity.BannerData;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Passes the banner and the event to AllLiveFragment.putBannerInfo and returns the same event
 * instance.
 */
public final class BannerLogMapper implements Analytics.EventEnricher {
    private final BannerData bannerData;

    public BannerLogMapper(BannerData bannerData) {
        this.bannerData = bannerData;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        AllLiveFragment.putBannerInfo(this.bannerData, event);
        return event;
    }

}
