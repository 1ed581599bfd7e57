/*
 * Callbacks through which the end-view presenter drives its view: showing and hiding the end page
 * and the follow guide, and binding the bottom menu and player components, which are looked up by
 * class. Presenter2 is an empty marker type.
 */
package com.cydezo.module.live_room.controller.end_view;

import tv.fennevel.arch.n.BaseCallback;

public interface EndViewContract {

    interface Presenter2 {}

    interface View2 extends BaseCallback<Presenter2> {

        /**
         * 显示结束页,加载推荐直播间
         */
        void showEndView();

        /**
         * 显示关注引导
         */
        void showFollowGuide();

        /**
         * 隐藏关注提示
         */
        void hideFollowGuide();

        /**
         * 隐藏结束页
         */
        void hideEndView();

        /**
         * 与底部菜单绑定
         */
        void bindBottomMenu(Class<?> clazz);

        /**
         * 与播放器绑定
         */
        void bindPlayerView(Class<?> clazz);
    }
}
