/*
 * Describes one fan medal either by picture and color or by a local-resource flag, with an
 * optional pixel size.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class FansMedalBean implements Serializable {

    public String pic;
    public String color;
    public boolean isLocal;//是否本地资源

    public int width;
    public int height;

    public FansMedalBean(String pic, String color) {
        this.pic = pic;
        this.color = color;
    }

    /**
     * Leaves pic and color null, so a local medal carries no picture or color string.
     */
    public FansMedalBean(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
