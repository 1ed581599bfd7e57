/*
 * Analytics enricher that passes each event, together with the anchor given at construction, to
 * CateSubConcreteFragment.addCateAnchorEvent.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class CateAnchorEventDecorator implements Analytics.EventEnricher {
    private final RecommendAnchorBean anchor;

    public CateAnchorEventDecorator(RecommendAnchorBean anchor) {
        this.anchor = anchor;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        // The incoming instance is returned as is, so whatever the static call sets on it reaches
        // the caller.
        CateSubConcreteFragment.addCateAnchorEvent(anchor, eventModel);
        return eventModel;
    }
}
