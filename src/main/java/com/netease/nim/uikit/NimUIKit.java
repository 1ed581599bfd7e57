/*
 * Holds one replaceable lookup that turns an IM account into its user card.
 */
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Collections;

/** Where the chat kit finds user cards: the IM user service (fetched when not known yet). */
public class NimUIKit {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String account);
    }

    /**
     * Reads the card from the user service first. When none is known, it asks the service to fetch
     * it and reads it again. The result can still be null, so callers must handle a null card.
     */
    private static UserInfoProvider userInfoProvider = account -> {
        UserService service = NIMClient.getService(UserService.class);
        UserInfo info = service.getUserInfo(account);
        if (info == null) {
            service.fetchUserInfo(Collections.singletonList(account));
            info = service.getUserInfo(account);
        }
        return info;
    };

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }
}
