package com.dravavik.live.mintv.model;

/**
 * A recommended live room as the recommend list sends it.
 */
public class RecommendSubModel {
    public int uid;
    public String nick;
    public String avatar;
    public String stream;
    public String position;
    /** Online count, sent as text. */
    public String view;
    public String thumb;
    public String title;
}
