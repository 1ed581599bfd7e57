/*
 * Holds one search response split into five lists: categories, lives, skills, users and videos.
 * Each getter returns the stored list as is, so a list the response never set stays null rather
 * than empty, and callers must check for null before iterating.
 */
package com.cydezo.module.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {
    private List<SearchResultCate> cate;
    private List<SearchResultLive> live;
    /**
     * Skill entries share the SearchResultUser element type with the user list below, so only the
     * getter called tells a skill entry from a user entry.
     */
    private List<SearchResultUser> skill;
    private List<SearchResultUser> user;
    private List<SearchResultVideo> video;

    public List<SearchResultCate> getCate() {
        return cate;
    }

    public List<SearchResultLive> getLive() {
        return live;
    }

    public List<SearchResultUser> getSkill() {
        return skill;
    }

    public List<SearchResultUser> getUser() {
        return user;
    }

    public List<SearchResultVideo> getVideo() {
        return video;
    }

    public void setCate(List<SearchResultCate> cate) {
        this.cate = cate;
    }

    public void setLive(List<SearchResultLive> live) {
        this.live = live;
    }

    public void setSkill(List<SearchResultUser> skill) {
        this.skill = skill;
    }

    public void setUser(List<SearchResultUser> user) {
        this.user = user;
    }

    public void setVideo(List<SearchResultVideo> video) {
        this.video = video;
    }
}
