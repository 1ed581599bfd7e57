/*
 * Bundles a room name, token and user; isAvailable needs both strings non-empty and a user set,
 * and its static form returns false for null.
 */
package com.cydezo.biz.core.model;

import android.text.TextUtils;

import la.shanggou.live.models.User;

public class LinkRoomData {
    public String roomName;
    public String token;
    public User user;

    public boolean isAvailable() {
        return !TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(token) && user != null;
    }

    public static boolean isAvailable(LinkRoomData data) {
        return data != null && data.isAvailable();
    }
}
