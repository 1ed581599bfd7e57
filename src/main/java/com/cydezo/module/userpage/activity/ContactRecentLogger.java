/*
 * Per-contact analytics enricher: it holds one RecentContact, and on enrich it has the contact
 * activity's click listener fill the event from that contact, then returns the same model
 * instance.
 */
package com.cydezo.module.userpage.activity;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ContactRecentLogger implements Analytics.EventEnricher {
    public ContactRecentLogger(RecentContact contact) {
        this.contact = contact;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        ContactActivity.ContactActivityClickListener.fillContactEvent(contact, model);
        return model;
    }

    private final RecentContact contact;
}
