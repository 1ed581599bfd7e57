/*
 * Wraps a recommended anchor as an analytics event enricher: enrich hands the event model to the
 * fragment's fillBookedAnchorModel, which writes the anchor's title into evtname, and returns that
 * same model.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class RecommendAnchorLogAction implements Analytics.EventEnricher {
    private final RecommendAnchorBean bean;

    public RecommendAnchorLogAction(RecommendAnchorBean bean) {
        this.bean = bean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecreationRecommendFragment.fillBookedAnchorModel(bean, model);
        return model;
    }
}
