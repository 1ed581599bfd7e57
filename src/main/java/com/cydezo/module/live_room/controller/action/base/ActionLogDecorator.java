/*
 * Acts as an analytics event enricher that overwrites each event's name with the held action's
 * link. The banner click handler passes one to tag event 3591 with the clicked activity.
 */
package com.cydezo.module.live_room.controller.action.base;

import com.dravavik.live.mintv.model.ActionBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class ActionLogDecorator implements Analytics.EventEnricher {

    private final ActionBean bean;

    public ActionLogDecorator(ActionBean bean) {
        this.bean = bean;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        event.evtname = bean.link;
        return event;
    }
}
