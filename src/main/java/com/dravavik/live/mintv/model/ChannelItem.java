/*
 * Describes one channel for lists and tabs. Equality and hashing use only id, so two items with
 * the same id count as one channel in sets, maps and list lookups, even when their names or icons
 * differ.
 */
package com.dravavik.live.mintv.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 频道model
 */
public class ChannelItem implements Serializable {
    public int id;
    public String slug;
    public String name; // 频道名称
    public String icon_image; // 图标


    public String icon_red;     // 红色
    public String icon_gray;

    public int is_default; // 是否是默认的, 默认频道有数字
    public int type; // 只区分1和2, 1表示特殊频道(推荐/关注/手机) 2表示其他所有频道(PC游戏, 手游等)
    public int screen;//是否是横屏 0竖屏  1横屏

    /**
     * Compares exact runtime classes with getClass, so a subclass instance never equals a
     * ChannelItem even when the ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ChannelItem.class == o.getClass()) {
            ChannelItem that = (ChannelItem) o;
            return this.id == that.id;
        } else {
            return false;
        }
    }

    /**
     * Returns id itself, which keeps hashing consistent with equals because both use only id.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Returns null for a null or empty icon_image, and otherwise the Uri parsed from it.
     */
    public Uri iconImage() {
        return TextUtils.isEmpty(icon_image)? null : Uri.parse(icon_image);
    }

}
