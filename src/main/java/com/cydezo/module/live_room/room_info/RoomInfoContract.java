package com.cydezo.module.live_room.room_info;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;

import la.shanggou.live.models.User;

import tv.fennevel.arch.n.BaseCallback;

/**
 * The room's secondary (landscape) menu: the danmu input, its colours and the room info it shows.
 * The danmu list, gift panel and gift across reach it when a component of this type is bound.
 */
public interface RoomInfoContract {

    interface RoomInfoContractPresenter<P> extends BaseCallback<P> {
        void updateDanmuColor();

        boolean isHasNewMessage();

        void reloadDanmuViewModel();

        void showSendPanel();

        void hideInputPanel();

        void setAnimatedVisible(boolean visible);

        void bindDanmuView(Class<?> clazz);

        void addDanmuEventListener(DanmuEventListener listener);

        void showUserInfo(User user);

        void showRoomInfo(NewRoomInfoModel roomInfoModel);

        void setDanmuColor(int cid);

        void sendMessage();

        /**
         * Mirrors the bottom menu's setMenuState.
         */
        void setMenuState(boolean enable, int index);

        /**
         * The danmu list's loading state; the menu shows none by default.
         */
        default void showLoading() {
        }

        default void hideLoading() {
        }

        default void dismissPanels() {
        }

        /**
         * Mirrors the bottom menu's selectMenuItem; the menu keeps no rank by default.
         */
        default void setRank(int index) {
        }
    }

    interface RoomInfoContractView {
    }
}
