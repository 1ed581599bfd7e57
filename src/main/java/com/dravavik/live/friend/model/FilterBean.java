/*
 * Serializable holder for one filter option's selection state, ids, name and gender; itemType
 * defaults to 1.
 */
package com.dravavik.live.friend.model;

import java.io.Serializable;

public class FilterBean implements Serializable {
    public boolean isSelect;
    public String config_id;
    public String skill_id;
    public String name;
    public int gender;
    public boolean isAll;
    public int itemType = 1;
}
