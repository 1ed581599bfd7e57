package com.dravavik.live.friend.model;

import java.util.List;

/** A page of the friend home list. */
public class DynamicList {
    public List<DynamicBean> list;
}
