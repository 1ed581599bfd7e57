/*
 * Event enricher keeping a list position and a live search result. enrich forwards both to
 * LiveListRecyclerAdapter.fillLiveLog.
 */
package com.cydezo.module.search.adapter;

import com.cydezo.module.search.model.SearchResultLive;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class LiveLogSetterAlt implements Analytics.EventEnricher {
    private final int position;
    private final SearchResultLive live;

    public LiveLogSetterAlt(int position, SearchResultLive live) {
        this.position = position;
        this.live = live;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        // The model argument itself is returned, not the result of fillLiveLog.
        LiveListRecyclerAdapter.fillLiveLog(this.position, this.live, model);
        return model;
    }
}
