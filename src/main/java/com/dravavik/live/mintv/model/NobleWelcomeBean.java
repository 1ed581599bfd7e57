/*
 * Welcome-animation entry for one noble rank, with its checksum and sort key.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

/**
 * 贵族 欢迎动画
 */

public class NobleWelcomeBean implements Serializable {

    public String nobleman_id;
    public int weight;
    public String animation;
    public String md5;
    public String update_time;
    public String sort;

    /**
     * Returns the weight as a string, e.g. 50 gives "50".
     */
    public String getWeight() {
        return "" + weight;
    }

}
