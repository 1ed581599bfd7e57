/*
 * Fetches the rooms to switch between and hands them back to the view: loadRooms subscribes to
 * LiveSwitchViewModel.getSwitchRooms for the given id, passes a successful list to showRooms, and
 * on failure logs the error and calls onLoadFailed.
 */
package com.cydezo.module.live_room.controller.live_switch;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.model.CategorySubBean;

import java.util.List;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.LifecyclePresenter;

public class LiveSwitchPresenter extends LifecyclePresenter<LiveSwitchContract.View2> implements LiveSwitchContract.Presenter2 {

    private static final String TAG = LiveSwitchPresenter.class.getSimpleName();

    private LiveSwitchViewModel viewModel;

    LiveSwitchPresenter(@NonNull LiveSwitchContract.View2 view) {
        super(view);
        // The view model is scoped to the activity, so the view's activity must be available when
        // the presenter is built.
        viewModel = ViewModelProviders.of(view.getActivity3()).get(LiveSwitchViewModel.class);
    }

    @Override
    public void loadRooms(int uid) {
        viewModel.getSwitchRooms(uid).subscribe(new ResponseObserver<List<CategorySubBean.LiveRoomInfoBean>>() {
            @Override
            public void onSuccess(@NonNull List<CategorySubBean.LiveRoomInfoBean> data) {
                view.showRooms(data);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                LogUtil.tagException(TAG, e);
                view.onLoadFailed();
            }
        });
    }
}
