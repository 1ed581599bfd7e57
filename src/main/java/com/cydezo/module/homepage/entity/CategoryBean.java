/*
 * Serializable category entry with id, name, slug and icon.
 */
package com.cydezo.module.homepage.entity;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public int id;
    public String name;
    public String slug;
    public String icon;
}
