package com.netease.nim.uikit.contact;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

/** The signed-in user's friends as the chat kit sees them. */
public interface ContactProvider {

    int getMyFriendsCount();

    String getUserDisplayName(String account);

    List<UserInfo> getUserInfoOfMyFriends();
}
