package com.cydezo.biz.strategy.stat;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/** Sends the diamond-gain event of the gift panel. */
public final class DiamondStat {

    private DiamondStat() {
    }

    public static void logGainDiamond() {
        LogEventModel model = new LogEventModel();
        model.evname = "gain_diamond";
        model.action = "show";
        model.block = "gift_panel";
        Analytics.getInstance().trackEvent(model);
    }
}
