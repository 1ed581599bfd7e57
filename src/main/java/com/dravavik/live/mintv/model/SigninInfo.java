package com.dravavik.live.mintv.model;

/**
 * "sign_info": { "icon": "", "button_msg": "", "button_status": 0, "show": 0, //status 为0 不显示按钮 图标 "background":
 * "", "param" :"" }
 */
public class SigninInfo {

    /**
     * Jump codes start at 1, so an unset int of 0 matches none of them.
     */
    public static int JUMP_TYPE_NO = 1; // 没有
    public static int JUMP_TYPE_ROOM = 2; // 进入房间
    public static int JUMP_TYPE_H5 = 3; // 进入h5页面
    /** 按钮的icon */
    public String icon;
    /** 背景图 */
    public String background;
    /** button里面的文案 */
    public String button_msg;
    /** button状态 */
    public int button_status;
    /** 为1时显示按钮 */
    public int show;
    /** 跳转的相关参数 */
    public String param;
    public String room;
    /** 礼物信息 */
    public GiftInfo gift_info;

    /**
     * A non-static inner class, so each GiftInfo holds a reference to its enclosing SigninInfo.
     */
    public class GiftInfo {
        public String slug;
        public String mbid;
        public int id;
        public String name;
        public String icon;
        public int coin;
        public int day;
        public int num;
        public String twice;
    }

    /** 是否可以显示按钮 */
    public boolean canShowBotton() {
        // Only exactly 1 shows the button. 0 and every other value hide it.
        return show == 1;
    }
}
