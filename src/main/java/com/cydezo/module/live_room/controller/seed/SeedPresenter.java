/*
 * Loads and claims seeds through SeedViewModel and hands the results to the seed view. The view
 * model is shared per activity and is fetched in the constructor from the view's activity. Between
 * create and destroy the presenter listens on EventBus. It reloads seed info on every FlagHolder
 * event, and on a RoomRefreshEvent only when its type is 1.
 */
package com.cydezo.module.live_room.controller.seed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.module.live_room.model.SeedFetchModel;
import com.cydezo.module.live_room.model.SeedInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.LifecyclePresenter;

public class SeedPresenter extends LifecyclePresenter<SeedContract.View2> implements SeedContract.Presenter2 {

    private SeedViewModel viewModel;

    public SeedPresenter(@NonNull SeedContract.View2 topicView) {
        super(topicView);
        // The view's getActivity must already return the activity when the presenter is built.
        viewModel = ViewModelProviders.of(topicView.getActivity()).get(SeedViewModel.class);
    }

    @Override
    public void create() {
        super.create();
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void fetchSeed() {
        viewModel.requestFetchSeed().subscribe(new ResponseObserver<GeneralResponse<SeedFetchModel>>() {
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ErrorHandler.handle(e);
                getSeedInfo();// 领取失败, 再次更新种子信息
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<SeedFetchModel> response) {
                // A success without data shows nothing and leaves the widget as it was.
                if (response.data != null) {
                    view.showFetchResult(response.data);
                }
            }
        });
    }

    @Override
    public void getSeedInfo() {
        viewModel.requestSeedInfo().subscribe(new ResponseObserver<GeneralResponse<SeedInfoModel>>() {

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // Only a failure whose message equals this exact text marks the seed as finished;
                // other failures change nothing on screen.
                if ("当日已领完".equals(e.getMessage())) {
                    view.onSeedFinished();
                }
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<SeedInfoModel> response) {
                // data is passed on even when null, which makes the view reset to the plain icon.
                view.showSeedInfo(response.data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        getSeedInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent message) {
        // Other refresh types are ignored.
        if (message.type == 1) {
            getSeedInfo();
        }
    }
}
