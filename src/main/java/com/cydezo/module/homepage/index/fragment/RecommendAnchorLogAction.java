package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Enricher for a recommended anchor. It differs from RecommendAnchorLogEventAction only in calling
 * fillAnchorLog to fill the model.
 */
public final class RecommendAnchorLogAction implements Analytics.EventEnricher {

    private final RecommendAnchorBean recommendAnchorBean;

    public RecommendAnchorLogAction(RecommendAnchorBean recommendAnchorBean) {

        this.recommendAnchorBean = recommendAnchorBean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillAnchorLog(recommendAnchorBean, model);
        return model;
    }
}
