/*
 * Sends analytics events for the guard, noble, star-light and week-star pages, choosing the page
 * type by matching a URL against each page's base URL. reportPage sends a plain click event.
 * reportView and reportLeave send a separate event per page, with an enricher built from the
 * action name. A URL that matches no page sends nothing.
 */
package com.cydezo.module.live_room.util;

import androidx.annotation.NonNull;

import com.cydezo.biz.strategy.StrategyUrls;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.env.EnvironmentConfig;

public class WeekStarReporter {
    private static final int TYPE_GUARD = 1;
    private static final int TYPE_NOBLE = 2;
    private static final int TYPE_STAR_LIGHT = 3;
    private static final int TYPE_WEEK_STAR = 4;

    private static final String pageUrl = StrategyUrls.ActivityUrls.GUARD_RANK_URL;
    private static final String noblePageUrl = StrategyUrls.ActivityUrls.RICH_RANK_URL;
    private static final String starLightPageUrl = StrategyUrls.ActivityUrls.M_RANK_URL;
    /**
     * Built from the environment's mobile base URL when the class loads, so it follows whichever
     * environment is configured at that time.
     */
    private static final String weekStarPageUrl = EnvironmentConfig.mobileUrl + "static/v2/m/boot/special/weekstar2/";

    /**
     * 上报用户的点击事件
     *
     * @param clickUrl 被点击的Url
     */
    public static void reportPage(@NonNull String clickUrl) {
        int pageType = matchPageType(clickUrl);
        if (pageType == 0) {
            return;
        }

        // Each page type has its own click event id, distinct from its view and leave ids.
        switch (pageType) {
            case TYPE_GUARD:
                sendEvent(3625);
                break;
            case TYPE_NOBLE:
                sendEvent(3641);
                break;
            case TYPE_STAR_LIGHT:
                sendEvent(3634);
                break;
            case TYPE_WEEK_STAR:
                sendEvent(3632);
                break;
            default:
                break;
        }
    }

    public static void reportLeave(@NonNull String url) {
        reportWithAction(url, "leave");
    }

    public static void reportView(@NonNull String url) {
        reportWithAction(url, "view");
    }

    private static void reportWithAction(@NonNull String url, @NonNull String action) {
        int type = matchPageType(url);
        if (type == 0) {
            return;
        }
        // Built with "view" or "leave" and passed to the analytics call as its event enricher.
        RoomLogEventProcessor processor = new RoomLogEventProcessor(action);
        switch (type) {
            case TYPE_NOBLE:
                sendEventWithListener(3642, processor);
                break;
            case TYPE_GUARD:
                sendEventWithListener(3626, processor);
                break;
            case TYPE_STAR_LIGHT:
                sendEventWithListener(3635, processor);
                break;
            case TYPE_WEEK_STAR:
                sendEventWithListener(3633, processor);
                break;
        }
    }

    /**
     * The checks run in order and the first contained base URL wins. A URL containing both the
     * guard and noble base URLs is therefore typed as guard. Returns 0 when none match.
     */
    private static int matchPageType(@NonNull String mClickUrl) {
        int result = 0;
        if (mClickUrl.contains(pageUrl)) {
            result = TYPE_GUARD;
        } else if (mClickUrl.contains(noblePageUrl)) {
            result = TYPE_NOBLE;
        } else if (mClickUrl.contains(starLightPageUrl)) {
            result = TYPE_STAR_LIGHT;
        } else if (mClickUrl.contains(weekStarPageUrl)) {
            result = TYPE_WEEK_STAR;
        }
        return result;
    }

    private static void sendEvent(int event) {
        Analytics.getInstance().trackEvent(event);
    }

    private static void sendEventWithListener(int event, @NonNull Analytics.EventEnricher listener) {
        Analytics.getInstance().trackEvent(event, listener);
    }
}
