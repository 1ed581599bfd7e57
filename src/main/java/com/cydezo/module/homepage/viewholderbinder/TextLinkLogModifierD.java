package com.cydezo.module.homepage.viewholderbinder;

import com.cydezo.module.homepage.entity.TextLinkBean;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Passes each log event and this link to LiveInfoHeaderBinder.fillTextLinkLog, returning the same
 * model.
 */
public final class TextLinkLogModifierD implements Analytics.EventEnricher {
  private final TextLinkBean link;

  public TextLinkLogModifierD(TextLinkBean link) {
    this.link = link;
  }

  @Override
  public final LogEventModel enrich(LogEventModel model) {
    LiveInfoHeaderBinder.fillTextLinkLog(this.link, model);
    return model;
  }
}
