package com.cydezo.module.live_room.controller.live_switch;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.live_room.model.CategorySubBean;

import java.util.List;

/**
 * The rooms before and after the current one in a switch list of at least two rooms. The list
 * wraps around; a room not in the list sits before its first room.
 */
public class LiveSwitchRoomPair {

    private final List<CategorySubBean.LiveRoomInfoBean> rooms;

    public LiveSwitchRoomPair(List<CategorySubBean.LiveRoomInfoBean> rooms) {
        this.rooms = rooms;
    }

    private int indexOf(NewRoomInfoModel current) {
        if (current != null) {
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).uid == current.uid) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CategorySubBean.LiveRoomInfoBean getLast(NewRoomInfoModel current) {
        int i = indexOf(current);
        return rooms.get(i <= 0 ? rooms.size() - 1 : i - 1);
    }

    public CategorySubBean.LiveRoomInfoBean getNext(NewRoomInfoModel current) {
        int i = indexOf(current);
        return rooms.get((i + 1) % rooms.size());
    }
}
