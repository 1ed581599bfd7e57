package com.cydezo.module.homepage.viewholderbinder;

import com.cydezo.module.homepage.entity.BannerData;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Hands each log event to BannerClickListener.access$3700 with this banner, then returns the same
 * model.
 */
public final class BannerLogModifier implements Analytics.EventEnricher {
  private final BannerData banner;

  public BannerLogModifier(BannerData banner) {
    this.banner = banner;
  }

  @Override
  public final LogEventModel enrich(LogEventModel model) {
    HomeHorBannerBinder.BannerClickListener.access$3700(this.banner, model);
    return model;
  }
}
