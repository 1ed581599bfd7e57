package com.cydezo.module.live_room.controller.color_danmu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the colour danmu: whether a gift across may show now (false while a colour danmu crosses the screen).
 */
public class ColorDanmuStateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> state = new MutableLiveData<>();

    public MutableLiveData<Boolean> getCanShowAcross() {
        return state;
    }
}
