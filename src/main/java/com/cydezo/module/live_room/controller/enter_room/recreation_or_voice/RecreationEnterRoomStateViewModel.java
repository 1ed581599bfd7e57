package com.cydezo.module.live_room.controller.enter_room.recreation_or_voice;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the enter-room effect of the recreation room, read by the gift across to wait its turn.
 */
public class RecreationEnterRoomStateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> state = new MutableLiveData<>();

    public MutableLiveData<Boolean> getEnterRoomState() {
        return state;
    }
}
