/*
 * Feeds contact data to the NIM UI kit from UserInfoCache's followed users. It supplies a count, a
 * copied list, and display names looked up through the kit's user info provider.
 */
package com.netease.nim.uikit.im;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

public class ContactProviderImpl implements ContactProvider {

    @Override
    public int getMyFriendsCount() {
        List<User> followUsers = UserInfoCache.getFollowedUsers();
        // With no cached follow list, the count is 0 rather than an error.
        return followUsers == null ? 0 : followUsers.size();
    }

    @Override
    public String getUserDisplayName(String account) {
        return NimUIKit.getUserInfoProvider().getUserInfo(account).getName();
    }

    @Override
    public List<UserInfo> getUserInfoOfMyFriends() {
        // A raw List lets the cached User list be copied into a List<UserInfo>. The method returns
        // null when the cache has no list, whereas the count above reports 0.
        List followUsers = UserInfoCache.getFollowedUsers();
        return followUsers == null ? null : new ArrayList<>(followUsers);
    }
}
