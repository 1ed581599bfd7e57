/*
 * Serializable data of a header link: its text, its target, and the room and category fields that
 * may go with it.
 */
package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** The text link shown on a list header. */
public class TextLinkBean implements Serializable {
    public String text;
    public String link;
    public int type;
    public String title;
    public String uid;
    public String no;
    public String thumb;
    public String rid;
    public int category_id;
    public boolean need_category_name;
    public LinkObjectBean link_object;
}
