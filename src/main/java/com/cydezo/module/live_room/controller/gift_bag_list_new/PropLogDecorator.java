package com.cydezo.module.live_room.controller.gift_bag_list_new;

import la.shanggou.live.models.PropBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Des: 背包道具记录日志
 */
public final class PropLogDecorator implements Analytics.EventEnricher {
    private final PropBean propBean;
    private final int position;

    public PropLogDecorator(PropBean propBean, int position) {
        this.propBean = propBean;
        this.position = position;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        // The prop is logged by its name and its position on the bag page.
        event.evtname = (propBean.getAttr() == null ? "" : propBean.getAttr().getName()) + "_" + position;
        return event;
    }
}
