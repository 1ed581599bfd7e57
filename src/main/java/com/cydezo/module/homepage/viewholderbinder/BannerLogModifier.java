package com.cydezo.module.homepage.viewholderbinder;

import com.cydezo.module.homepage.entity.BannerData;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Names each log event after this banner (title, and unique_id as image id), as
 * BannerClickListener does, then returns the same model.
 */
public final class BannerLogModifier implements Analytics.EventEnricher {
  private final BannerData banner;

  public BannerLogModifier(BannerData banner) {
    this.banner = banner;
  }

  @Override
  public final LogEventModel enrich(LogEventModel model) {
    model.evtname = this.banner.title;
    model.imgid = this.banner.unique_id;
    return model;
  }
}
