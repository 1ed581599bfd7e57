/*
 * Contract between BottomLMenuPresenter and its view. The view handles tab selection and showing,
 * hiding and dismissing panels, and the presenter adds a pair of event registration calls.
 */
package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import com.cydezo.module.live_room.room_info.RoomInfoContract;

import tv.fennevel.arch.ControllerActivity;

public interface LMenuContract {
    interface View2 extends RoomInfoContract.RoomInfoContractPresenter<Presenter2> {
        /**
         * 选中一个面板
         *
         * @param position 面板序列
         */
        void selectTab(int position);

        /**
         * 获取Activity
         */
        ControllerActivity getActivity();

        /**
         * 房间信息发生变化
         */
        void onRoomChanged();

        /**
         * 面板是否已经显示
         *
         * @return 显示则返回true, 否则返回false
         */
        boolean isPanelShown();

        void dismissPanel();

        /**
         * 隐藏面板
         */
        void hidePanel();

        /**
         * 显示面板
         */
        void showPanel();
    }

    /**
     * BottomLMenuPresenter implements these as register and unregister on the default EventBus,
     * kept apart from its top event bus registration.
     */
    interface Presenter2 extends RoomInfoContract.RoomInfoContractView {
        void registerEvents();

        void unregisterEvents();
    }
}
