/*
 * Loads the room's extra configuration and hands its activity list to the first section of the
 * more-functions menu. The constructor takes the activity-scoped RoomViewModel and
 * ActionViewModel, so it reads the same room state that other controllers of that activity see.
 * loadConfig reads room id, category id and room number from the first and requests the config
 * through the second.
 */
package com.cydezo.module.live_room.controller.more_function;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.action.base.ActionViewModel;
import com.cydezo.module.live_room.model.RoomConfig;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.arch.LifecyclePresenter;

public class FirstMoreFunctionPresenter extends LifecyclePresenter<MoreFunctionContract.MoreFunctionViewContract> implements MoreFunctionContract.MoreFunctionPresenterContract {
    private static final String TAG = "";
    private final ActionViewModel actionViewModel;
    private final RoomViewModel roomViewModel;

    public FirstMoreFunctionPresenter(@NonNull MoreFunctionContract.MoreFunctionViewContract view) {
        super(view);
        actionViewModel = ViewModelProviders.of(view.getActivity()).get(ActionViewModel.class);
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    @Override
    public void loadConfig() {
        // Both outcomes end in showMoreActivities. Success passes response.data, which the view
        // also treats as empty when null. Failure passes null after the base observer's own
        // failure handling runs.
        int roomId = roomViewModel.getRoomId();
        int categoryId = roomViewModel.getCategoryId();
        int roomNo = roomViewModel.getRoomNo();
        actionViewModel.loadRoomConfig(roomId, categoryId, roomNo).subscribe(new ResponseObserver<GeneralUdataResponse<RoomConfig>>() {
            @Override
            public void onSuccess(@NonNull GeneralUdataResponse<RoomConfig> response) {
                LogUtil.tagObject(TAG, response.toString()+"");
                view.showMoreActivities(response.data);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                view.showMoreActivities(null);
            }
        });
    }
}
