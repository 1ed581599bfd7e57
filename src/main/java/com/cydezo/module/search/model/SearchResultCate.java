/*
 * Holds one category from a search reply behind read-only getters, except item_type, which has a
 * setter. The class is Serializable, so it can be put into extras.
 */
package com.cydezo.module.search.model;

import java.io.Serializable;

/** A category found by a search. */
public class SearchResultCate implements Serializable {
    private int id;
    private String name;
    private String slug;
    private String icon_image;
    private String item_type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
