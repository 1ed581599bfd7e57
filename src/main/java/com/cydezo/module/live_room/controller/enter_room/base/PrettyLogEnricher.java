/*
 * Fills an analytics event for a pretty entrance, setting carrier to the fixed value "pretty" and
 * extra to the uid of the user in the held RoomJoinNotify.
 */
package com.cydezo.module.live_room.controller.enter_room.base;

import la.shanggou.live.proto.gateway.RoomJoinNotify;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public final class PrettyLogEnricher implements Analytics.EventEnricher {

    private final RoomJoinNotify notify;

    public PrettyLogEnricher(RoomJoinNotify notify) {
        this.notify = notify;
    }

    @Override
    public final LogEventModel enrich(LogEventModel logEventModel) {
        // The entrance is logged by its kind and the entering user.
        logEventModel.carrier = "pretty";
        // If the notify carries no user, extra is left as an empty string.
        logEventModel.extra = notify.user == null ? "" : String.valueOf(notify.user.uid);
        return logEventModel;
    }
}
