package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics enricher for one recreation anchor: hands the event to
 * RecreationRecommendFragment.fillAnchorModel and returns that same event instance.
 */
public final class RecreationAnchorEventDecorator implements Analytics.EventEnricher {
    private final RecommendAnchorBean recreationAnchor;

    public RecreationAnchorEventDecorator(RecommendAnchorBean anchor) {
        this.recreationAnchor = anchor;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        RecreationRecommendFragment.fillAnchorModel(recreationAnchor, eventModel);
        return eventModel;
    }
}
