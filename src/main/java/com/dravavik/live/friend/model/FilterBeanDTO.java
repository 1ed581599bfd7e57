package com.dravavik.live.friend.model;

import java.util.List;

/** The skills the friend home list can be filtered by. */
public class FilterBeanDTO {
    public List<FilterBean> list;
}
