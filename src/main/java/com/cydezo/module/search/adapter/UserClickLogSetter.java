/*
 * Analytics enricher that keeps a list position and a user search result. enrich passes both to
 * UserListRecyclerAdapter.fillUserClickLog and returns the same model.
 */
package com.cydezo.module.search.adapter;

import com.cydezo.module.search.model.SearchResultUser;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class UserClickLogSetter implements Analytics.EventEnricher {
    private final int position;
    private final SearchResultUser user;

    public UserClickLogSetter(int position, SearchResultUser user) {
        this.position = position;
        this.user = user;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        // The return value of fillUserClickLog is not used, and the original model reference is
        // returned.
        UserListRecyclerAdapter.fillUserClickLog(this.position, this.user, model);
        return model;
    }
}
