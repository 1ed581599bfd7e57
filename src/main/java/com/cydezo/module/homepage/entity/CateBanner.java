/*
 * Serializable banner: image thumb, click link, and the room it points at.
 */
package com.cydezo.module.homepage.entity;

import java.io.Serializable;

public class CateBanner implements Serializable {
    public String title;
    public String uid;
    public String thumb;
    public String unique_id;
    public String type;
    public String link;
    public LinkObjectBean link_object;
}
