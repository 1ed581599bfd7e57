/*
 * Public-field data holder covering room state, the left corner label, line info and the anchor
 * user. GuessLikeList also uses it as its entry type, so changes to it affect both lists.
 */
package com.cydezo.module.homepage.entity;

import com.dravavik.live.mintv.model.RoomLines;

import la.shanggou.live.models.User;

/** A followed anchor's room as the follow list sends it. */
public class FollowRoomInfo {
    public int uid;
    public String title;
    public String thumb;
    public int categoryId;
    public String categoryName;
    public int screen;
    public String view;
    public int status;
    public int playerType;
    public int landscape;
    public String stream;
    public String loveCover;
    public String beautyCover;
    public HornSubBean leftSub;
    public RoomLines lineInfo;
    public User user;
}
