/*
 * Bridges the room's activity-scoped RoomViewModel to the big action panel. It fetches the big
 * action for a room and category, and passes only successful results to view.showBigAction.
 */
package com.cydezo.module.live_room.controller.big_action;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.model.BigActionModel;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.LifecyclePresenter;

/**
 * Loads the room's big action and hands it to the panel.
 */
public class BigActionPresenter extends LifecyclePresenter<BigActionContract.BigActionPanel> implements BigActionContract.Presenter {

    private final RoomViewModel roomViewModel;

    public BigActionPresenter(@NonNull BigActionContract.BigActionPanel view) {
        super(view);
        // Runs in the constructor, so the panel's getActivity must already return its activity.
        // The model is scoped to that activity and shared with the room's other controllers.
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    @Override
    public void getBigAction(int rid, int cid) {
        // Only onSuccess is overridden; failures are left to ResponseObserver, and the panel gets
        // nothing then.
        roomViewModel.getBigAction(rid, cid).subscribe(new ResponseObserver<BigActionModel>() {
            @Override
            public void onSuccess(@NonNull BigActionModel model) {
                view.showBigAction(model);
            }
        });
    }
}
