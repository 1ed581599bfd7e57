/*
 * Sends share-related click events to the Analytics singleton. Each method fills a new
 * LogEventModel with c set to page and a set to click, puts a group name in v1 and a detail in v3,
 * then calls trackEvent. logShareByMedia turns a share target into the v3 label and delegates to
 * logShare, while the copy-link and diamond events are built inline. The nested ShareType only
 * holds numeric constants.
 */
package com.cydezo.biz.strategy.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * <统计分享内容>
 */

public class ShareStatistics {

    public static void logShareByMedia(SHARE_MEDIA media) {
        // Only five targets produce an event, for example SINA is logged as weibo and QZONE as
        // qqzone; any other SHARE_MEDIA value falls through the switch and logs nothing, and a
        // null argument throws NullPointerException when the switch runs.
        switch (media) {
            case WEIXIN:
                logShare("weixin");
                break;
            case WEIXIN_CIRCLE:
                logShare("weixin_circle");
                break;
            case SINA:
                logShare("weibo");
                break;
            case QQ:
                logShare("qq");
                break;
            case QZONE:
                logShare("qqzone");
                break;
        }
    }

    public static void logCopyLink() {
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.c = "page";
        logEventModel.a = "click";
        logEventModel.v1 = "share";
        logEventModel.v3 = "copy";
        Analytics.getInstance().trackEvent(logEventModel);
    }

    private static void logShare(String name) {
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.c = "page";
        logEventModel.a = "click";
        logEventModel.v1 = "share";
        logEventModel.v3 = name;
        Analytics.getInstance().trackEvent(logEventModel);
    }

    public static void logGainDiamond() {
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.c = "page";
        logEventModel.a = "click";
        logEventModel.v1 = "gain";
        logEventModel.v3 = "diamond";
        Analytics.getInstance().trackEvent(logEventModel);
    }

    public static final class ShareType {
        public static final long MODE_ONE = 1;
        public static final long MODE_TWO = 2;
        public static final long MODE_THREE = 3;

        public static final long LEVEL_ONE = 1;
        public static final long LEVEL_TWO = 2;
        public static final long LEVEL_THREE = 3;
        public static final long LEVEL_FOUR = 4;
    }
}
