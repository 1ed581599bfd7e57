/*
 * Action panel contract shared by recreation and voice rooms; the presenter adds two onMessage
 * overloads, chosen by argument type, for lucky gift and recharge success events.
 */
package com.cydezo.module.live_room.controller.action.recreation_or_voice;

import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.module.live_room.controller.action.base.ActionContract;

/**
 * Action panel contract of the recreation and voice rooms.
 */
public interface RecreationContract extends ActionContract {

    interface Presenter extends ActionContract.Presenter2 {
        void onMessage(LuckyGiftEvent event);

        void onMessage(RechargeSuccessEvent event);
    }

    /**
     * Ties the shared View2 to this Presenter, so the view reaches the two event overloads.
     */
    interface View extends ActionContract.View2<Presenter> {
    }
}
