/*
 * Connects the floating player overlay to room data and bus events. It observes the activity's
 * room info LiveData and forwards each value to the view. On the main thread, it turns lock-screen
 * events into hiding the number texts and close-float events into closing the player. register and
 * unregister must bracket the controller's life.
 */
package com.cydezo.module.live_room.controller.player_float;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.event.LockScreenEvent;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.event.CloseFloatPlayerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.arch.LifecyclePresenter;

public class PlayerFloatPresenter extends LifecyclePresenter<PlayerFloatContract.PlayerFloatView>
        implements PlayerFloatContract.PresenterActions {
    private RoomViewModel roomViewModel;

    private PlayerFloatController controller;

    public PlayerFloatPresenter(@NonNull PlayerFloatContract.PlayerFloatView playerFloatView) {
        super(playerFloatView);
        // The view must be a PlayerFloatController; its activity supplies the shared RoomViewModel
        // and the lifecycle owner.
        controller = (PlayerFloatController) playerFloatView;
        roomViewModel = ViewModelProviders.of(controller.getActivity()).get(RoomViewModel.class);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getData() {
        // Observing with the activity as owner stops delivery once the activity is destroyed.
        roomViewModel.getRoomInfoLiveData().observe(controller.getActivity(), newRoomInfoModel -> view.showRoomInfo(newRoomInfoModel));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LockScreenEvent event) {
        view.setNicknameHidden(event.locked);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void register() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseFloatPlayerEvent event) {
        view.closeFloatPlayer();
    }
}
