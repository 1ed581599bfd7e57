/*
 * Response holder with an int code, an error string and a DataBean carrying rankNum and a long
 * gap.
 */
package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;

@SuppressWarnings("all")
public class WeeklyStarRankBean implements Serializable{

    public int code;
    public String error;
    public DataBean data;

    public static class DataBean {
        public int rankNum;
        public long gap;
    }

}
