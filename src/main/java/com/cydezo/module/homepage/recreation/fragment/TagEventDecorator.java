/*
 * Analytics enricher that passes each event, with the tag given at construction, to
 * CateSubConcreteFragment.addTagEvent.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.cydezo.module.homepage.entity.Tag;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class TagEventDecorator implements Analytics.EventEnricher {
    private final Tag tag;

    public TagEventDecorator(Tag tag) {
        this.tag = tag;
    }

    @Override
    public LogEventModel enrich(LogEventModel eventModel) {
        // The caller gets back the same event object.
        CateSubConcreteFragment.addTagEvent(tag, eventModel);
        return eventModel;
    }
}
