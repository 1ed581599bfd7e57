/*
 * Implementations supply a live room's cover, game type and status, and must return non-null danmu
 * and room view models.
 */
package com.cydezo.module.live_room;

import androidx.annotation.NonNull;

import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;

/**
 * 提供直播间的属性
 */
public interface RoomViewProvider {
    /**
     * 获取直播间封面
     */
    String getRoomCover();

    /**
     * 获取直播间游戏类型
     */
    int getRoomGameType();

    /**
     * 获取直播间状态
     */
    int getRoomStatus();

    @NonNull
    DanmuViewModel getDanmuViewModel();
    
    @NonNull
    RoomViewModel getRoomViewModel();
}
