/*
 * Defines the calls between the gift-card controller and its presenter. The view side inflates and
 * positions the cards, binds other components by class, opens user cards and takes gift data in.
 * The presenter side receives free card views, notifications and configs, and reports the room id.
 */
package com.cydezo.module.live_room.controller.gift_card.base;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.proto.gateway.GiftNotify;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface GiftCardContract {

    interface GiftCardView<P extends GiftCardPresenter> extends BaseCallback<P> {

        void inflateGiftCardViews();

        void bindView(Class<?> clazz);

        ControllerActivity getActivity();

        void showUserCard(int userId);

        void showGiftCard(GiftConfig giftConfig, int gift_num, int continuous_batch, int listSize, int continue_time, int isContinue);

        void bindNeedHideListener(Class<?> clazz);

        void showGiftNotify(GiftNotify giftNotify);

        void applyFullScreenLayout();

        void applyDefaultLayout();
    }

    interface GiftCardPresenter {
        /**
         * Called for each card when it is inflated, and again after each end animation of that
         * card.
         */
        void onGiftCardItemReady(RecreationGiftCardView endGiftCardView);

        void onGiftNotify(GiftNotify notify);

        void onGiftConfig(GiftConfig giftConfig, int gift_num, int continuous_batch, int listSize, int continue_time, int isContinue);

        int getRoomId();
    }

}
