/*
 * Serializable route with a url, a background color and an image that start empty, and a uid.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class LiveRoute implements Serializable {

    public String url = "";

    //背景
    public String bgColor = "";

    public String bgImage = "";

    public int uid;
}
