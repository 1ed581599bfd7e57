/*
 * Groups a user object with uid, token, sid and newUser strings, plus two boolean switches that
 * default to false.
 */
package com.dravavik.live.mintv.model;

import la.shanggou.live.models.User;

/**
 * 登录信息
 */

public class LoginData {

    public User userInfo;
    public String uid;
    public String token;
    public String sid;
    public String newUser;
    //伪登陆的switch开关
    public boolean skipSwitch;
    public boolean bindSwitch;
}
