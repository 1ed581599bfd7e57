/*
 * Links the landscape danmu controller to its presenter. The presenter pushes danmu to
 * showHorDanmu, the view forwards local danmu through showGeneralDanmu into onDanmuReceived, and
 * register and unregister turn socket delivery for the room on and off.
 */
package com.cydezo.module.live_room.controller.hor_screen_danmu;

import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * 横向弹幕Contract
 */
public interface HorDanmuContract {

    interface View2 extends BaseCallback<Presenter2> {

        /**
         * 显示横向弹幕
         */
        void showHorDanmu(NewDanmuSocketModel danmu);

        /**
         * 显示普通弹幕
         */
        void showGeneralDanmu(NewDanmuSocketModel danmuSocketModel);

        /**
         * 加载弹幕视图
         */
        void inflateDanmuViews();

        ControllerActivity getActivity();

        void hideDanmu();

        void showDanmu();
    }

    interface Presenter2 {
        /**
         * 接收到弹幕
         */
        void onDanmuReceived(NewDanmuSocketModel danmuSocketModel);

        void register();

        void unregister();
    }

}
