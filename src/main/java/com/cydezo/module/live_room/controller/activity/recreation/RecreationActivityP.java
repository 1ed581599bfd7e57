/*
 * Adapts the recreation room to BaseActivityP as its RecreationView, handing the required non-null
 * presenter straight to the base constructor and adding nothing else.
 */
package com.cydezo.module.live_room.controller.activity.recreation;

import androidx.annotation.NonNull;

import com.cydezo.module.live_room.controller.activity.base.BaseActivityP;

public class RecreationActivityP extends BaseActivityP<RecreationContract.RecreationPresenter> implements RecreationContract.RecreationView {
    public RecreationActivityP(@NonNull RecreationContract.RecreationPresenter presenter) {
        super(presenter);
    }
}
