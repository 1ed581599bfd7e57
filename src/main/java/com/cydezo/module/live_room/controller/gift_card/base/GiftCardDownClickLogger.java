/*
 * Turns the two click values of the lower gift card into the analytics event name.
 */
package com.cydezo.module.live_room.controller.gift_card.base;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class GiftCardDownClickLogger implements Analytics.EventEnricher {

    private final int first;
    private final int second;

    public GiftCardDownClickLogger(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final LogEventModel enrich(LogEventModel model) {
        // Overwrites evtname with the two values joined by a comma; for example, 42 and 3 give
        // "42,3".
        model.evtname = first + "," + second;
        return model;
    }
}
