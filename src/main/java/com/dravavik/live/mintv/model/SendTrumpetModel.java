/*
 * Response holder with a numeric code, a message and a data object that has no fields.
 */
package com.dravavik.live.mintv.model;

public class SendTrumpetModel {

    public int code;

    public String message;
    public DataBean data;

    public static class DataBean {
        // data中的信息暂未用到
    }
}
