package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** The room a banner or text link points at. */
public class LinkObjectBean implements Serializable {
    public String uid;
    public String no;
    public String category_id;
    public String category_name;
    public String thumb;
    public String title;
    public String nick;
    public String avatar;
    public int screen;
}
