package com.cydezo.module.live_room.controller.gift_across.recreation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the gift across of the recreation room, read by the enter-room effect and the colour danmu.
 */
public class RecreationGiftAcrossStateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> state = new MutableLiveData<>();

    public MutableLiveData<Boolean> getAcrossState() {
        return state;
    }
}
