/*
 * Holds one video search result as plain fields read through getters. item_type is the only field
 * with a setter, so it is the only value this class lets callers change once the object exists.
 * Being Serializable, a whole result can travel through Java serialization, such as a Bundle
 * extra.
 */
package com.cydezo.module.search.model;

import java.io.Serializable;

/** A video found by a search. */
public class SearchResultVideo implements Serializable {
    private int uid;
    private String videoId;
    private int videoType;
    private String nick;
    private String title;
    private String thumb;
    private int view;
    private int screen;
    private String categoryName;
    private String totalTime;
    private String item_type;

    public int getUid() {
        return uid;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getNick() {
        return nick;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getView() {
        return view;
    }

    public int getScreen() {
        return screen;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getItem_type() {
        return item_type;
    }

    /**
     * Stores the given value as is, null included, with no check.
     */
    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
