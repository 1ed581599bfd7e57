package com.cydezo.module.userpage.model;

/**
 * One background sent to user/background/modify, in grid order (sort from 1).
 */
public class UpdateUserBgParam {
    private String cover;
    private int sort;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
