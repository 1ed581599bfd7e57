package com.cydezo.biz.core.model2;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.VipInfo;

/** Posted when a user's name was tapped: the user to show. */
public class UserClickEvent {
    public User user;

    public UserClickEvent(int uid, String nickname, VipInfo vipInfo) {
        this.user = new User(uid, nickname, vipInfo);
    }

    public UserClickEvent(int uid, String nickname, NoblemanExt nobleman, VipInfo vipInfo) {
        this.user = new User(uid, nickname, nobleman, vipInfo);
    }
}
