package com.cydezo.module.homepage.entity;

import java.util.List;

/** One feed block: a titled group of rooms. */
public class FeedBean {
    public int id;
    public String name;
    public String slug;
    public String icon;
    public String screen;
    public int category_more;
    public int leftNum;
    public TextLinkBean textLink;
    public List<LiveRoomInfoBean> list;
}
