package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** An anchor the server recommends (follow cards, vertical banners). */
public class RecommendAnchorBean implements Serializable {
    public String rid;
    public int uid;
    public String no;
    public String nick;
    public String title;
    public String text;
    public String thumb;
    public String recImg;
    public String planStart;
    public int category_id;
    public String category_name;
}
