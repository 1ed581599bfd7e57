/*
 * Turns server room lists into typed rows for CateSubAdapter, picking each row's type and grid
 * column.
 */
package com.cydezo.module.homepage.recreation.helper;

import android.text.TextUtils;

import com.cydezo.module.homepage.entity.CateSubAndRecommendAnchor;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.recreation.entity.CateSubMultipleItem;

import java.util.ArrayList;
import java.util.List;

/** Builds the rows of a category page from the server data. */
public class CateSubItemFactory {

    public static List<CateSubMultipleItem> fromAnchor(CateSubAndRecommendAnchor data, String categoryId) {
        List<CateSubMultipleItem> items = new ArrayList<>();
        // Null data or a missing sub bean gives an empty list; categoryId is passed on unchanged.
        if (data != null && data.categorySubBean != null) {
            items.addAll(fromRooms(data.categorySubBean.roomList, categoryId));
        }
        return items;
    }

    /** Rooms with a video id become video rows, special rooms special rows, the rest room rows. */
    public static List<CateSubMultipleItem> fromRooms(List<LiveRoomInfoBean> rooms, String categoryId) {
        List<CateSubMultipleItem> items = new ArrayList<>();
        // Null rooms give an empty list.
        if (rooms == null) return items;
        for (int i = 0; i < rooms.size(); i++) {
            LiveRoomInfoBean room = rooms.get(i);
            // Writes the list position back onto the room object itself.
            room.index = i;
            int type;
            if (!TextUtils.isEmpty(room.videoId)) {
                // screen 0 makes a horizontal video row, and any other value makes a vertical one.
                type = room.screen == 0 ? CateSubMultipleItem.TYPE_VIDEO_HOR : CateSubMultipleItem.TYPE_VIDEO_VER;
            } else if (room.isSpecial == LiveRoomInfoBean.SPECIAL) {
                type = CateSubMultipleItem.TYPE_ROOM_SPECIAL;
            } else {
                type = CateSubMultipleItem.TYPE_ROOM;
            }
            CateSubMultipleItem item = new CateSubMultipleItem(type, room);
            // Columns alternate 0 and 1 by list position: rooms 0 and 2 get 0, rooms 1 and 3 get
            // 1.
            item.column = i % 2;
            items.add(item);
        }
        return items;
    }
}
