package com.cydezo.biz.strategy.stat;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/** Sends the recharge-button click event of the gift panel. */
public final class RechargeStat {

    private RechargeStat() {
    }

    public static void onRechargeClick() {
        LogEventModel model = new LogEventModel();
        model.evname = "recharge";
        model.action = "click";
        model.block = "gift_panel";
        Analytics.getInstance().trackEvent(model);
    }
}
