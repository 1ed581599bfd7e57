/*
 * Narrows the generic cross-room gift contract for recreation rooms by binding the view to
 * RecreationPresenter; neither sub-interface adds methods.
 */
package com.cydezo.module.live_room.controller.gift_across.recreation;

import com.cydezo.module.live_room.controller.gift_across.base.GiftAcrossContract;

/**
 * Description:
 * 娱乐房跨房礼物contract
 */
public interface RecreationGiftAcrossContract extends GiftAcrossContract {

    interface RecreationView extends View2<RecreationPresenter> {

    }

    interface RecreationPresenter extends Presenter2 {
    }


}
