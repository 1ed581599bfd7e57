package com.cydezo.module.homepage.viewholderbinder;

import com.cydezo.module.homepage.entity.LiveRoomModel;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Hands each log event to LivePoolInfoBinder.fillRoomLog with this live room, then returns the
 * same model.
 */
public final class LiveRoomLogModifier implements Analytics.EventEnricher {
  private final LiveRoomModel liveRoom;

  public LiveRoomLogModifier(LiveRoomModel liveRoom) {
    this.liveRoom = liveRoom;
  }

  @Override
  public final LogEventModel enrich(LogEventModel model) {
    LivePoolInfoBinder.fillRoomLog(this.liveRoom, model);
    return model;
  }
}
