package com.cydezo.module.live_room.controller.gift_anim;

import androidx.annotation.NonNull;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * Presenter of the gift animation view; the contract gives it no actions, the view plays what the
 * room hands it.
 */
public class GiftAnimPresenter extends LifecyclePresenter<GiftAnimContract.GiftAnimView> implements GiftAnimContract.GiftAnimPresenter {

    public GiftAnimPresenter(@NonNull GiftAnimContract.GiftAnimView view) {
        super(view);
    }
}
