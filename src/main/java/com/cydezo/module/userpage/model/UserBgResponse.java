/*
 * Carries the list of UserBgResult entries; getList hands back the field itself, with no copy or
 * default.
 */
package com.cydezo.module.userpage.model;

import java.util.List;

import la.shanggou.live.models.UserBgResult;

/**
 * The user's background pictures (user/background/list).
 */
public class UserBgResponse {
    private List<UserBgResult> list;

    public List<UserBgResult> getList() {
        return list;
    }
}
