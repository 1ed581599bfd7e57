/*
 * Recreation and voice room gift card presenter; all combo, free-card and queue handling comes
 * unchanged from BaseGiftCardPresenter.
 */
package com.cydezo.module.live_room.controller.gift_card.recreation_or_voice;

import androidx.annotation.NonNull;

import com.cydezo.module.live_room.controller.gift_card.base.BaseGiftCardPresenter;

/**
 * Gift card presenter of the recreation and voice rooms.
 */
public class RecreationGiftCardPresenter extends BaseGiftCardPresenter<RecreationGiftCardContract.RecreationGiftCardView>
        implements RecreationGiftCardContract.RecreationPresenter {

    /**
     * Only passes the recreation view to the base constructor.
     */
    public RecreationGiftCardPresenter(@NonNull RecreationGiftCardContract.RecreationGiftCardView view) {
        super(view);
    }
}
