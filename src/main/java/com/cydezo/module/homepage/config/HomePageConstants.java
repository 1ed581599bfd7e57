/*
 * Holds the shared string keys, tab codes, timeout values and web page addresses that the home
 * page module reads. None of the members carry state beyond their fixed values, and the only
 * computed ones are the two addresses in the nested WebUrls holder.
 */
package com.cydezo.module.homepage.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * 首页常量
 */
public final class HomePageConstants {

    /**
     * With source retention the compiler drops this annotation, so it only marks declarations for
     * tooling and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tab {}

    public static final String showing = "showing";

    public static final int modeOne = 1;

    public static final String voiceTab = "yuyin";

    public static final String teenagersModelLockPass = "TEENAGERS_MODEL_LOCK_PASS";

    public static final String teenagersModelLockPassOpen = "TEENAGERS_MODEL_LOCK_PASS_OPEN";

    public static final int timeoutShort = 4000;

    public static final int timeoutLong = 5000;

    public static final String indexTab = "index";

    public static final String gameTab = "game";

    public static final String pastimeTab = "pastime";

    public static final String titleTab = "title";

    public static final String tabKey = "tab";

    public static final int tabOne = 1;

    public static final int tabTwo = 2;

    public static final int tabThree = 3;

    public static final int tabFour = 4;

    public static final int tabSix = 6;

    public static final int tabSeven = 7;

    public static final String noLogin = "no_login";

    public static final String spHomepageTab = "sp_homepage_tab";

    public static final String spHomepageGuide = "sp_homepage_guide";

    public static final String homepageTab = "homepage_tab";

    public static final String newHomepageHadShown = "new_homepage_had_shown";

    public static final String playUrl = "play_url";

    public static final String uidKey = "uid";

    public static final String noValue = "no";

    public static final String liveRoomCategoryId = "live_room_category_id";

    public static final String h5FragmentNeedHeader = "h5_fragment_needheader";

    public static final String liveRoomIsVod = "live_room_is_vod";

    /**
     * Holds the same value, 6, as tabSix, so code comparing a tab code against either constant
     * gets the same result.
     */
    public static final int tabSixCode = 6;

    public static final class WebUrls {
        /**
         * Both addresses are built by appending a path to EnvironmentConfig.mobileUrl when WebUrls
         * is first initialized, so they keep the base value read at that moment.
         */
        public static final String monthlyRankUrl = EnvironmentConfig.mobileUrl
                + "static/v2/m/boot/monthly-rank/index.html";

        public static final String recommendUrl = EnvironmentConfig.mobileUrl + "msite/app/recommend/";
    }

    public static final String fragmentClickTab = "fragment_click_tab";
    public static final String fragmentTitleTab = "fragment_title_tab";

}
