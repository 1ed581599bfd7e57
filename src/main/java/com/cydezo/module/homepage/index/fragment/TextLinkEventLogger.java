/*
 * Adapts one text link to the analytics enricher interface, filling events through the same helper
 * the click logger uses.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.TextLinkBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class TextLinkEventLogger implements Analytics.EventEnricher {

    private final TextLinkBean textLink;

    public TextLinkEventLogger(TextLinkBean textLink) {
        this.textLink = textLink;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        RecommendTabFragment.fillTextLinkLog(textLink, model);
        return model;
    }
}
