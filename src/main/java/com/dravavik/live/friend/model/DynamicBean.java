package com.dravavik.live.friend.model;

import java.util.List;

/**
 * One skill dynamic of the friend home list: the user, the skill shown and the like/comment counts.
 */
public class DynamicBean {
    public int dynamic_id;
    public int uid;
    public int skill_id;
    public String nickname;
    public String portrait;
    public String birth;
    public String position;
    public String distance;
    public String detail;
    public List<String> pic_list;
    public SkillItemInfo skill_detail;
    public Integer islive;
    public Integer isfollow;
    public Integer isfriend;
    public int likes;
    public int comments;
    public int is_like;

    public int is_like() {
        return is_like;
    }

    public void set_like(int isLike) {
        this.is_like = isLike;
    }
}
