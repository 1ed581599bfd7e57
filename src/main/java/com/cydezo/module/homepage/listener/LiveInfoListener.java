package com.cydezo.module.homepage.listener;

import com.cydezo.module.homepage.entity.LiveRoomInfoBean;

/** Told when a live card is bound, with the room and its adapter position. */
public interface LiveInfoListener {
    void onItemBind(boolean needCategoryName, LiveRoomInfoBean room, int position);
}
