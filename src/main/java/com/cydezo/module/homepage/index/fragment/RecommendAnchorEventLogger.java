/*
 * Adapts one recommended anchor bean to the analytics enricher interface, so a tracked event can
 * be filled from that anchor.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class RecommendAnchorEventLogger implements Analytics.EventEnricher {

    private final RecommendAnchorBean recommendAnchor;

    public RecommendAnchorEventLogger(RecommendAnchorBean recommendAnchor) {
        this.recommendAnchor = recommendAnchor;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillAnchorLog(recommendAnchor, model);
        return model;
    }
}
