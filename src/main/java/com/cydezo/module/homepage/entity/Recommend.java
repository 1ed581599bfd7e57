package com.cydezo.module.homepage.entity;

import java.util.List;

/** A tab's recommend page: banners, search word, categories, hot block and feeds. */
public class Recommend {
    public List<BannerData> banner;
    public SearchKey search;
    public List<CategoryBean> category;
    public RecommendBean recommend;
    public List<FeedBean> feed;

    public static class SearchKey {
        public String text;
    }
}
