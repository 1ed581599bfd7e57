/*
 * Adapts one text link to the analytics enricher interface, so a click event can be filled from
 * that link when tracked.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.TextLinkBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class TextLinkClickLogger implements Analytics.EventEnricher {

    private final TextLinkBean textLink;

    public TextLinkClickLogger(TextLinkBean textLink) {
        this.textLink = textLink;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillTextLinkLog(textLink, model);
        return model;
    }
}
