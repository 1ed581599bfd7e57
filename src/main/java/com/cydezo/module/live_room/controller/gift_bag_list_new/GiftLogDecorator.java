/*
 * Enriches an analytics event by setting its event name from one gift's id and name.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import la.shanggou.live.models.GiftConfig;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Des: 礼物记录日志。
 */
public final class GiftLogDecorator implements Analytics.EventEnricher {
    private final GiftConfig gift;

    public GiftLogDecorator(GiftConfig gift) {
        this.gift = gift;
    }

    @Override
    public final LogEventModel enrich(LogEventModel event) {
        // The gift is logged by its id and name.
        event.evtname = gift.id + "_" + gift.name;
        // The event is changed in place and returned; id 12 and name Rose give the name 12_Rose.
        return event;
    }
}
