/*
 * A stateless singleton enricher that ImMessageFragment.onPause passes with event 589. It sets the
 * message page url, content "page" and pageAction "leave" through applyMessageLeaveFields.
 */
package com.cydezo.module.homepage.fragment;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class MessageLeaveLogger implements Analytics.EventEnricher {
    public static final MessageLeaveLogger INSTANCE = new MessageLeaveLogger();

    private MessageLeaveLogger() {
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        return ImMessageFragment.applyMessageLeaveFields(event);
    }

}
