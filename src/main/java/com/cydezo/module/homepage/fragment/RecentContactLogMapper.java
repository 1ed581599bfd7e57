/*
 * The enricher that ContactClickHandler.onItemClick passes with event 621. It sets evtname to the
 * tapped contact's id and returns the same event instance, so each row-tap event carries the
 * contact it came from.
 */
package com.cydezo.module.homepage.fragment;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class RecentContactLogMapper implements Analytics.EventEnricher {
    private final RecentContact recentContact;

    public RecentContactLogMapper(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        event.evtname = this.recentContact.getContactId();
        return event;
    }

}
