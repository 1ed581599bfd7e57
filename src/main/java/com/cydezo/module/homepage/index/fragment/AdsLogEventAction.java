package com.cydezo.module.homepage.index.fragment;

import com.dravavik.live.mintv.model.bean.AdsBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Enricher for an ad event. RecommendTabFragment.fillAdsLog fills the model in place, and the
 * same model is returned.
 */
public final class AdsLogEventAction implements Analytics.EventEnricher {

    private final AdsBean adsBean;

    public AdsLogEventAction(AdsBean adsBean) {

        this.adsBean = adsBean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillAdsLog(adsBean, model);
        return model;
    }
}
