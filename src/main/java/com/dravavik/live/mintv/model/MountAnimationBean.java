/*
 * Describes one mount by id, name and type, plus SVGA, frame, WebP and MP4 animation sources, each
 * with its own MD5 string.
 */
package com.dravavik.live.mintv.model;

/**
 * Description:座驾model
 */

public class MountAnimationBean {

    public String id;
    public String name;
    public String type;
    public String svga_animation;
    public String frame_animation;
    public String webp_animation;
    public String mp4_animation;
    public String mp4_md5;
    public String frame_md5;
    public String webp_md5;
    public String svga_md5;
    public String update_time;
    /**
     * new_type is a string kept separate from type.
     */
    public String new_type;
}
