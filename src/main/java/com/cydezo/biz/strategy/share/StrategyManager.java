package com.cydezo.biz.strategy.share;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Click and share events of the app's money and share entries, sent to analytics.
 */
public class StrategyManager {

    private static void track(String category, String operation, String value) {
        LogEventModel model = new LogEventModel();
        model.category = category;
        model.operation = operation;
        model.evtvalue = value;
        Analytics.getInstance().trackEvent(model);
    }

    public static void init() {
        track("strategy", "init", null);
    }

    public static void reportShare(String platform) {
        track("share", "result", platform);
    }

    public static void logShareResult(String platform) {
        reportShare(platform);
    }

    public static void logShareSuccess(String platform) {
        reportShare(platform);
    }

    public static void onFirstChargePay() {
        track("recharge", "click", "first_charge_pay");
    }

    public static void onRechargeClick() {
        track("recharge", "click", "recharge");
    }

    public static void onRechargeEntry() {
        track("recharge", "click", "recharge_entry");
    }

    public static void markTaskCenterVisited() {
        track("my", "click", "task_center");
    }
}
