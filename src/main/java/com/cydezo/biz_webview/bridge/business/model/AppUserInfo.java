package com.cydezo.biz_webview.bridge.business.model;

/** The signed-in user as pages get it. */
public class AppUserInfo {
    public String id;
    public String uid;
    public String nick;
    public String avatar;
    public String mobile;
    public String score;
    public String sid;
    public String token;
}
