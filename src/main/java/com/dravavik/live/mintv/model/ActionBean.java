/*
 * Describes one activity entry whose numeric settings arrive as strings and are parsed on demand.
 * getActivity_kind, getDispalay_location and getOnly_activity each return 1 when their string is
 * null or not a number. compareTo orders entries by weight.
 */
package com.dravavik.live.mintv.model;

import androidx.annotation.NonNull;

public class ActionBean implements Comparable<ActionBean> {

    public String title;
    public String pic;
    public String link;

    /** 活动类型：public String 1打开内置浏览器 2app拉取*/
    public String activity_kind;

    /** 权重 ，永远靠前 public String*/
    public String weight;

    /** 1表示并发 2表示互斥 */
    public String only_activity;

    /** 0不显示 1大厅 2直播间 3不感兴趣*/
    public String display_location;

    /** 1 竖屏 2 横屏*/
    public int category;

    public String begin_time;
    public String end_time;

    public static final int CONCOMITANT = 1;
    public static final int MUTEX = 2;

    public static final int KIND_INTENT = 1;
    public static final int KIND_PULL = 2;

    public int getActivity_kind() {
        try {
            return Integer.parseInt(activity_kind);
        } catch (Exception e) {
            return 1;
        }
    }

    public int getDispalay_location() {
        try {
            return Integer.parseInt(display_location);
        } catch (Exception e) {
            return 1;
        }
    }

    public int getOnly_activity() {
        try {
            return Integer.parseInt(only_activity);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Orders ascending by numeric weight, so "9" sorts before "10".
     */
    @Override
    public int compareTo(@NonNull ActionBean new_bean) {

        int w_in;
        int w_n;
        try {
            w_in = Integer.parseInt(weight);
            w_n = Integer.parseInt(new_bean.weight);
        } catch (Exception e) {
            // Used only when a weight is null or not numeric. A null weight sorts before any
            // non-null one, two nulls are equal, and two non-null strings compare
            // lexicographically, so "abc" sorts before "b".
            if (weight == null || new_bean.weight == null) {
                return weight == null ? (new_bean.weight == null ? 0 : -1) : 1;
            }
            return weight.compareTo(new_bean.weight);
        }

        return w_in - w_n;
    }
}
