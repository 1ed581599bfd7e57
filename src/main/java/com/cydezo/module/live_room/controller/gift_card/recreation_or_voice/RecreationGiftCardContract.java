/*
 * Narrows the base gift-card contract to the recreation view and presenter types without adding
 * any calls.
 */
package com.cydezo.module.live_room.controller.gift_card.recreation_or_voice;

import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;

public interface RecreationGiftCardContract extends GiftCardContract {

    interface RecreationGiftCardView extends GiftCardView<RecreationPresenter> {

    }

    interface RecreationPresenter extends GiftCardPresenter {

    }

}
