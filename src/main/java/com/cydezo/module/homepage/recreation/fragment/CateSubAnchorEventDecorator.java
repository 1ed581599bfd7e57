package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics enricher for one anchor: hands the event to
 * CateSubConcreteFragment.RecommendAnchorAdapter.addCateSubAnchorEvent and returns that same
 * instance.
 */
public final class CateSubAnchorEventDecorator implements Analytics.EventEnricher {
    private final RecommendAnchorBean anchor;

    public CateSubAnchorEventDecorator(RecommendAnchorBean anchor) {
        this.anchor = anchor;
    }

    @Override
    public LogEventModel decorate(LogEventModel eventModel) {
        CateSubConcreteFragment.RecommendAnchorAdapter.addCateSubAnchorEvent(anchor, eventModel);
        return eventModel;
    }
}
