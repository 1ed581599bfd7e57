/*
 * Describes one scene animation resource in public string fields and reports whether its mp4 pair
 * is usable.
 */
package com.dravavik.live.mintv.model;

import android.text.TextUtils;

/** 场景动画（svga / mp4）配置 */
public class SceneAnimationConfigBean {

    public String id;
    public String name;
    public String residence_time;
    public String url;
    public String md5;
    /** 进场动画 mp4回来的两个，有值就是混合的情况，不然用svga文件 */
    public String mp4_md5;

    public String mp4_url;

    public String update_time;

    /** mp4_md5 或 mp4_url 为空时，不是mp4资源 */
    public boolean isNotMp4Source() {
        // Both mp4 fields must be non-empty for an mp4 source. A single null or "" is enough to
        // return true.
        return TextUtils.isEmpty(mp4_md5) || TextUtils.isEmpty(mp4_url);
    }
}
