/*
 * Holds one page of rooms for a tag, with the page count for paging.
 */
package com.cydezo.module.homepage.entity;

import java.util.List;

public class TagRoomListBean {
    public int page;
    public int totalPage;
    public List<LiveRoomInfoBean> roomList;
}
