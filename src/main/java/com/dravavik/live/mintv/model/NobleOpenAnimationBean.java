/*
 * Animation asset links and checksums shown when a noble rank is opened.
 */
package com.dravavik.live.mintv.model;

/**
 * Describe:贵族开通banner动画
 */

public class NobleOpenAnimationBean {
    public String noble;
    public int weight;
    public String open_animation_svga;
    public String open_animation_webp;
    public String md5_svga;
    public String md5_webp;
    public String update_time;
    public String timeWebp;

    /**
     * Returns the int weight as a decimal string, e.g. 300 gives "300".
     */
    public String getWeight() {
        return "" + weight;
    }

}
