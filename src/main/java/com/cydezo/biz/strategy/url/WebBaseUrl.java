package com.cydezo.biz.strategy.url;

import com.cydezo.biz.strategy.StrategyUrls;

/** Base addresses of the app's own H5 pages. */
public final class WebBaseUrl {
    /** The mini-game index page. */
    public static final String GAME_INDEX_URL = StrategyUrls.ActivityUrls.GAME_INDEX_URL;

    private WebBaseUrl() {
    }
}
