/*
 * Contract between the floating-window controller and its presenter: the view stores room info,
 * room type and the window-open flag, and the presenter feeds it room info updates.
 */
package com.cydezo.module.live_room.controller.floatwindow;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.floatwindow.LiveHistoryBean;

import tv.fennevel.arch.n.BaseCallback;

//悬浮窗控制
public interface FloatWindowContract {

    interface View extends BaseCallback<Presenter> {

        void setRoomInfo(NewRoomInfoModel roomInfo);

        boolean isWindowOpen();

        void setRoomType(@LiveHistoryBean.roomType int roomType);

        void setWindowOpen(boolean windowOpen);
    }

    interface Presenter {
        void observeRoomInfo();
    }
}
