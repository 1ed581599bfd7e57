/*
 * Adapts one danmu socket message into an analytics event enricher: each enrich call hands the
 * stored socket model and the incoming event to BaseGiftAcrossController.fillLogEvent, then
 * returns that same event object.
 */
package com.cydezo.module.live_room.controller.gift_across.base;

import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class DanmuLogDecorator implements Analytics.EventEnricher {
    private final NewDanmuSocketModel socketModel;

    public DanmuLogDecorator(NewDanmuSocketModel socketModel) {
        this.socketModel = socketModel;
    }

    @Override
    public final LogEventModel enrich(LogEventModel eventModel) {
        BaseGiftAcrossController.fillLogEvent(this.socketModel, eventModel);
        return eventModel;
    }
}
