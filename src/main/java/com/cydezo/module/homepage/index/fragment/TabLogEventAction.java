/*
 * Enriches an analytics event from a tab: enrich hands the stored TabBean and the model to
 * IndexFragment.access$5000 and returns that same model instance to the caller.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.TabBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class TabLogEventAction implements Analytics.EventEnricher {

    private final TabBean tabBean;

    public TabLogEventAction(TabBean tabBean) {

        this.tabBean = tabBean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        IndexFragment.access$5000(tabBean, model);
        return model;
    }
}
