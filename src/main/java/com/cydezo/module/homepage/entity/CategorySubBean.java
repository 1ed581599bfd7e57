package com.cydezo.module.homepage.entity;

import java.io.Serializable;
import java.util.List;

/** A category page: banners, tag filters and the room list. */
public class CategorySubBean implements Serializable {
    public List<CateBanner> banner;
    public List<Tag> tagList;
    public List<LiveRoomInfoBean> roomList;
}
