/*
 * Pairs the heart drawer view, which inflates the drawer, handles like taps and shows hearts, with
 * an empty presenter interface.
 */
package com.cydezo.module.live_room.controller.heart_drawer;

import tv.fennevel.arch.n.BaseCallback;

/**
 * 心动屏幕Contract
 */
public interface HeartDrawerContract {

    interface View2 extends BaseCallback<Presenter2> {
        void showZanCount(Integer zanCount);

        void inflateDrawer();

        void onZanClick();
    }

    interface Presenter2 {

    }

}
