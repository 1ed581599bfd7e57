/*
 * Wraps a list of FollowRoomInfo rooms in its data field.
 */
package com.cydezo.module.homepage.entity;

import java.util.List;

public class GuessLikeList {
    public List<FollowRoomInfo> data;
}
