/*
 * Links the first menu section's view and presenter: the presenter's loadConfig requests room
 * configuration and answers through showMoreActivities, while MoreMenuController drives
 * inflateLayout.
 */
package com.cydezo.module.live_room.controller.more_function;

import android.widget.TextView;

import com.cydezo.module.live_room.model.RoomConfig;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * 更多功能<p><p/>
 */
public interface MoreFunctionContract {
    interface MoreFunctionViewContract extends BaseCallback<MoreFunctionContract.MoreFunctionPresenterContract>{
        ControllerActivity getActivity();

        TextView getSeedAvailableView();
        /**
         * Implementations must accept null, which signals that no config is available.
         */
        void showMoreActivities(RoomConfig activities);

        void inflateLayout();
    }

    interface MoreFunctionPresenterContract {
        /**
         * 获取额外配置
         */
        void loadConfig();
    }


}
