package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Enricher for a recommended anchor. RecommendTabFragment.fillAnchorLog fills the model, and the
 * same instance goes back to the caller.
 */
public final class RecommendAnchorLogEventAction implements Analytics.EventEnricher {

    private final RecommendAnchorBean recommendAnchorBean;

    public RecommendAnchorLogEventAction(RecommendAnchorBean recommendAnchorBean) {

        this.recommendAnchorBean = recommendAnchorBean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillAnchorLog(recommendAnchorBean, model);
        return model;
    }
}
