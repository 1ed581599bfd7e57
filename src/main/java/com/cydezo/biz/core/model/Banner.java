package com.cydezo.biz.core.model;

import java.io.Serializable;

/** One banner (image with a link) in a carousel. */
public class Banner implements Serializable {
    public int id;
    public String title;
    /** Image address. */
    public String thumb;
    /** Page opened on tap. */
    public String link;
}
