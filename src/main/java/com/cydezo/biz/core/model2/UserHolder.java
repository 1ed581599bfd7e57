/*
 * Wraps one User in a public field; the no-argument constructor leaves it null.
 */
package com.cydezo.biz.core.model2;

import la.shanggou.live.models.User;

/**
 * 放置user的通用数据持有者
 */
public class UserHolder {

    public User user;

    public UserHolder() {
    }

    public UserHolder(User user) {
        this.user = user;
    }
}
