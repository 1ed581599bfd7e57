/*
 * Red-packet animation config, with version, asset link and MD5 for three animation stages.
 */
package com.dravavik.live.mintv.model;

public class RedPacketConfigBean {
    public int ver;
    public int ver_after;
    public int ver_tear;
    public String animation;
    public String animation_after;
    public String animation_tear;
    public String md5;
    public String md5_after;
    public String md5_tear;
    public String title;
    public String des;
    public int status;

    /**
     * Only a status of 1 counts as open. Every other value, including 0, returns false.
     */
    public boolean isOpen() {
        return status == 1;
    }
}
