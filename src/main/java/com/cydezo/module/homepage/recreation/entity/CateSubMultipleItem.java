package com.cydezo.module.homepage.recreation.entity;

import com.cydezo.module.homepage.entity.BaseTypeItem;

/**
 * A row of a category page: 1 room, 2 special room, 4 horizontal video, 5 vertical
 * video.
 */
public class CateSubMultipleItem extends BaseTypeItem {
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_ROOM_SPECIAL = 2;
    public static final int TYPE_VIDEO_HOR = 4;
    public static final int TYPE_VIDEO_VER = 5;

    public CateSubMultipleItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
