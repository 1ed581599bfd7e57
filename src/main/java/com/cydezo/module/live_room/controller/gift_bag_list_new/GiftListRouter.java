/*
 * Declares navigation callbacks: show a controller by class, show or dismiss the panel, and reach
 * the hosting activity.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface GiftListRouter {

    interface Navigator extends BaseCallback {
        void showController(Class<?> controllerClass);

        void show();

        void dismiss();

        ControllerActivity getActivity();
    }
}
