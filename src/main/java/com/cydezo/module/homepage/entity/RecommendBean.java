/*
 * Plain data holder for one recommend block of rooms, with the text link shown on its header.
 */
package com.cydezo.module.homepage.entity;

import java.util.List;

/** The hot-recommend block of a tab. */
public class RecommendBean {
    public int id;
    public String name;
    public String slug;
    public String icon;
    public String screen;
    public int category_more;
    public TextLinkBean textLink;
    public List<LiveRoomInfoBean> list;
}
