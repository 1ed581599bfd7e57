/*
 * Pairs an int row type with a payload object so home page lists can tell rows apart. The type
 * constants 0 to 15 name the row kinds. The Type annotation lets lint check that an int passed as
 * a type is one of them. Both fields come from BaseTypeItem.
 */
package com.cydezo.module.homepage.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ItemRecommend extends BaseTypeItem {

    /**
     * The values run from 0 to 15 with no gaps. A new kind needs a new value and must also be
     * added to the IntDef list below.
     */
    public static final int TYPE_LIVE_ROOM = 0;         // 普通直播间
    public static final int TYPE_LIVE_ROOM_SPECIAL = 1; // 特殊直播间（横竖屏）
    public static final int TYPE_LIVE_ROOM_SHOWING = 2; // 即将开播
    public static final int TYPE_LIVE_INFO_HEADER  = 3; // 直播间-标题
    public static final int TYPE_RECOMMEND_FOOTER = 4;  // 直播间-作者更多直播间信息
    public static final int TYPE_CATEGORY = 5;          // 某个主播的分类（动态）
    public static final int TYPE_LIVE_INFO_FOOTER = 6;  // 直播间-作者信息
    public static final int TYPE_INDEX_BANNER = 7;      // 首页头部Banner
    public static final int TYPE_HOME_RECOMMEND_ADS = 8;// 首页推荐广告
    public static final int TYPE_HOME_FEED_ADS = 9;  // 首页信息流广告
    public static final int TYPE_INDEX_RECOMMEND_ANCHOR = 10; // 主播关注推荐
    public static final int TYPE_INDEX_SEARCH = 11; // 首页右上角的搜索
    public static final int TYPE_ALLLIVE_ADS = 12; // 全部直播页面广告
    public static final int TYPE_VIDEO_HUIFANG = 13; // 回放 Banner
    public static final int TYPE_LIVE_ROOM_POOL = 14; // 直播间的推荐
    public static final int TYPE_FRIEND_DYNAMIC_POOL = 15; //好友动态列表


    /**
     * SOURCE retention means lint and the compiler use this list, but it is gone at runtime. The
     * order of entries does not matter.
     */
    @IntDef({TYPE_LIVE_ROOM,
             TYPE_LIVE_ROOM_SPECIAL,
             TYPE_LIVE_ROOM_SHOWING,
             TYPE_LIVE_INFO_HEADER,
             TYPE_LIVE_INFO_FOOTER,
             TYPE_RECOMMEND_FOOTER,
             TYPE_CATEGORY,
             TYPE_INDEX_BANNER,
             TYPE_HOME_RECOMMEND_ADS,
             TYPE_HOME_FEED_ADS,
             TYPE_INDEX_RECOMMEND_ANCHOR,
             TYPE_INDEX_SEARCH,
             TYPE_ALLLIVE_ADS,
             TYPE_VIDEO_HUIFANG,
             TYPE_LIVE_ROOM_POOL,
             TYPE_FRIEND_DYNAMIC_POOL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public ItemRecommend(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * type is not assigned here, so it keeps whatever value BaseTypeItem gives it.
     */
    public ItemRecommend(Object data) {
        this.data = data;
    }

}
