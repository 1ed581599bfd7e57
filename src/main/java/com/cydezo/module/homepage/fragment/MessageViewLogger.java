/*
 * The singleton enricher that ImMessageFragment.onResume passes with event 589. It marks the
 * message page as viewed through applyMessageViewFields.
 */
package com.cydezo.module.homepage.fragment;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class MessageViewLogger implements Analytics.EventEnricher {
    public static final MessageViewLogger INSTANCE = new MessageViewLogger();

    private MessageViewLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        return ImMessageFragment.applyMessageViewFields(event);
    }

}
