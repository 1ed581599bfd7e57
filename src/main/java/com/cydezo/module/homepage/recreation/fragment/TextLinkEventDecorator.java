package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.TextLinkBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Analytics enricher for one text link: hands the event to
 * RecreationRecommendFragment.fillTextLinkModel and returns that same instance.
 */
public final class TextLinkEventDecorator implements Analytics.EventEnricher {
    private final TextLinkBean textLink;

    public TextLinkEventDecorator(TextLinkBean textLink) {
        this.textLink = textLink;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        RecreationRecommendFragment.fillTextLinkModel(textLink, eventModel);
        return eventModel;
    }
}
