/*
 * Carries FeedBean's header fields, minus leftNum and list, plus title, text, link, type,
 * unique_id and an untyped data payload.
 */
package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** The header row above a block of rooms. */
public class ItemLiveInfoHeader implements Serializable {
    public int id;
    public String name;
    public String slug;
    public String icon;
    public String screen;
    public int category_more;
    public TextLinkBean textLink;
    public String title;
    public String text;
    public String link;
    public String type;
    public String unique_id;
    public Object data;
}
