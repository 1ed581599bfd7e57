/*
 * Extends the bottom menu contract for game and recreation rooms. Presenters gain an event
 * registration pair, and views gain panel, tab, red dot and popup access.
 */
package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.popupwindow.SeedAvailablePopup;

public interface GameMenuContract extends BottomMenuContract {
    interface Presenter2 extends BottomMenuContract.Presenter2 {
        /**
         * 注册事件
         */
        void registerEvents();

        /**
         * 取消注册
         */
        void unregisterEvents();
    }

    /**
     * Binds the base view's presenter type to this Presenter2, so views hold a presenter that can
     * register and unregister events.
     */
    interface View2 extends BottomMenuContract.View2<Presenter2> {
        /** Shows the red dot of the more-function entry. */
        void showMoreRedDot();


        /**
         * 打开一个面板
         */
        void showPanel();

        /**
         * 刷新面板
         */
        void refreshPanel();

        /**
         * 重置面板数据
         */
        void resetPanel();

        /**
         * 选中一个面板
         *
         * @param position 面板序列
         */
        void selectTab(int position);

        /**
         * 是否已经显示面板
         */
        boolean isPanelShown();

        SeedAvailablePopup getPopup();
    }
}
