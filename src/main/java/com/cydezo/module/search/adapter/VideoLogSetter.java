package com.cydezo.module.search.adapter;

import com.cydezo.module.search.model.SearchResultVideo;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Keeps the position and video it was given. enrich passes them to
 * VideoListRecyclerAdapter.fillVideoDetailLog and returns the same model.
 */
public final class VideoLogSetter implements Analytics.EventEnricher {
    private final int position;
    private final SearchResultVideo video;

    public VideoLogSetter(int position, SearchResultVideo video) {
        this.position = position;
        this.video = video;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        VideoListRecyclerAdapter.fillVideoDetailLog(this.position, this.video, model);
        return model;
    }
}
