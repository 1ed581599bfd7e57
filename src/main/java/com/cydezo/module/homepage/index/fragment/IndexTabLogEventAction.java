/*
 * Enriches an analytics event with tab data by passing the stored TabBean and the model to
 * IndexFragment.access$4800, then returning the same model instance it was given.
 */
package com.cydezo.module.homepage.index.fragment;

import com.cydezo.module.homepage.entity.TabBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class IndexTabLogEventAction implements Analytics.EventEnricher {

    private final TabBean tabBean;

    public IndexTabLogEventAction(TabBean tabBean) {

        this.tabBean = tabBean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        IndexFragment.access$4800(tabBean, model);
        return model;
    }
}
