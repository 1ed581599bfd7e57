package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** A corner label of a live card. */
public class HornSubBean implements Serializable {
    public int client;
    public String color;
    public int colorType;
    public String iconId;
    public String subColor;
    public String subName;
    public int subType;
    public String subUrl;
}
