/*
 * Describes the brightness and volume section. MoreMenuController inflates it on the first show,
 * pushes the volume percentage and brightness when each show starts, and calls onMenuHidden when
 * the menu animation ends.
 */
package com.cydezo.module.live_room.controller.more_function;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * 更多功能<p><p/>
 * 亮度、音量控制
 */
public interface ThirdMoreFunctionContract {
    interface ThirdMoreFunctionPresenterContract {

    }

    interface ThirdMoreFunctionViewContract extends BaseCallback<ThirdMoreFunctionPresenterContract> {

        ControllerActivity getActivity();

        void setVolumePercent(int volumePercent);

        void setBrightnessLevel(int brightness);

        void inflateLayout();

        void onMenuHidden();
    }
}
