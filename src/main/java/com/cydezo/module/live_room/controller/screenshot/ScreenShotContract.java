/*
 * Pairs a screenshot view, which exposes its host activity, with a presenter that is started once
 * through init.
 */
package com.cydezo.module.live_room.controller.screenshot;

import tv.fennevel.arch.ControllerActivity;

import tv.fennevel.arch.n.BaseCallback;

public interface ScreenShotContract {
    interface View2 extends BaseCallback<Presenter2>{
        <A extends ControllerActivity> A getActivity3();


    }

    interface Presenter2 {
        void init();
    }
}
