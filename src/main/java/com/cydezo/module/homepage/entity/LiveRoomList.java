/*
 * Paged live room list: counters, an icon, and lists of rooms, groups, dynamics, banners and
 * recommendations.
 */
package com.cydezo.module.homepage.entity;

import java.util.List;

public class LiveRoomList {
    public int total;
    public int page;
    public int size;
    public int pageCount;
    public String icon;

    public List<LiveRoomModel> data;
    public List<ListLiveRoomModel> groups;

    public List<ListDynamicData> dynamic;

    public List<BannerData> banner;


    /**
     * Prints only the counters, for example "total=40 pageCount=2 " with a trailing space.
     */
    @Override
    public String toString() {
        return "total=" + total + " pageCount=" + pageCount + " ";
    }

    public List<ItemRecommend> recommend;
}
