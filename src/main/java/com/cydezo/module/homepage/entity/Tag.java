package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** A tag filter of a category page; isSelected is client-side state. */
public class Tag implements Serializable {
    public int tagId;
    public String name;
    public boolean isSelected = false;

    public Tag(String name, int tagId) {
        this.name = name;
        this.tagId = tagId;
    }
}
