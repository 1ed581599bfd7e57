/*
 * Wraps a list of room ad entries with errno, error and fingerprint. Each entry holds banner and
 * right-picture strings that start out empty.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class LiveRoomAds {

    public int errno;
    public String error;
    public String fingerprint;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * Entry fields start as "" rather than null, so reading them gives an empty string unless
         * a null is later assigned.
         */
        public String banner_is_long_show = "";
        public String room_banner = "";
        public String room_banner_link = "";
        public String banner_title = "";
        public String banner_screen = "";
        public String pic_is_long_show = "";
        public String right_pic = "";
        public String right_pic_link = "";
        public String right_title = "";
        public String pic_screen = "";
        // 屏幕方向与长屏显示的比较值
        public final static String STR_CROSS = "cross";
        /**
         * These are static constants, so they do not vary per entry and are not part of each
         * entry's data.
         */
        public final static String STR_TRUE = "1";
    }


}
