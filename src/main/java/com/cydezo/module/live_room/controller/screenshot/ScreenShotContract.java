package com.cydezo.module.live_room.controller.screenshot;

import tv.fennevel.arch.contract.BaseView;

public interface ScreenShotContract {
    interface View2 extends BaseView<Presenter2>{

    }

    /**
     * init starts screenshot detection; the controller calls it on first visibility.
     */
    interface Presenter2 {
        void init();
    }
}
