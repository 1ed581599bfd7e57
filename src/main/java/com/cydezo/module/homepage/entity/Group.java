package com.cydezo.module.homepage.entity;

import java.util.List;

/** A first-level tab page: its banners and feeds. */
public class Group {
    public List<CateBanner> banner;
    public List<FeedBean> feed;

    @Override
    public String toString() {
        return "Group{banner=" + banner + ", feed=" + feed + "}";
    }
}
