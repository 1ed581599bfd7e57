/*
 * Binds a gift animation view to a presenter interface that declares no methods. The view receives
 * gift data in several forms (a config with a resource url, a name, a notification) and controls
 * animation playback, card visibility and navigation.
 */
package com.cydezo.module.live_room.controller.gift_anim;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.proto.gateway.GiftNotify;

import tv.fennevel.arch.n.BaseCallback;

public interface GiftAnimContract {
    interface GiftAnimView extends BaseCallback<GiftAnimPresenter> {

        void showGiftConfig(GiftConfig config, String resourceUrl);

        void showGiftBanner(String giftName);

        void showGift(GiftNotify data);

        void playGiftAnim(int quantity, String state, int count);

        void hideGiftAnim();

        void openActivity(Class<?> clazz);

        void setCardVisible(boolean visible);

    }

    interface GiftAnimPresenter {

    }
}
