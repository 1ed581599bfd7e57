package com.dravavik.live.friend.model;

import java.util.List;

/** The skills of one user. */
public class MySkillListData {
    public List<SkillItemInfo> list;
}
