/*
 * Defines the contract between the live-room task entry view and its presenter. The view shows the
 * countdown red-packet entry and follow state, and the presenter runs follow, registration and
 * follow-state sync for it.
 */
package com.cydezo.module.live_room.controller.taskEnter;

import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface TaskEnterContract {
    interface TaskEnterView extends BaseCallback<TaskEnterPresenterApi> {
        void showTask();

        void setAttentionState(boolean bAttention);

        /**
         * The controller passes bFailedToggle straight to an open red-packet dialog. The presenter
         * sends false before the follow request and true once that request succeeds or fails.
         */
        void setAttentionResult(boolean bFailedToggle);

        ControllerActivity getActivity();

        boolean isRewardReady();

        void resumeTask2();

        void pauseTask2();

        void setDanmuCallback(DanmuListContract.DanmuView view);

        void showRedReceiveDialog();
    }

    interface TaskEnterPresenterApi {
        void attention();

        void register();

        void unregister();

        void syncFollowState(int roomId);
    }
}
