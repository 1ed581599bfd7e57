package com.dravavik.live.friend.dto;

import com.dravavik.live.friend.model.FriendNearbyBean;

import java.util.List;

/** A page of the people nearby, with the total the server holds. */
public class FriendNearbyDTO {
    public List<FriendNearbyBean> list;
    public int total;
}
