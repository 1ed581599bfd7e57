/*
 * Pairs the gift-PK linker view with the hooks that connect its presenter to the event bus. The
 * view shows, hides and refreshes linkers, and reflects follow and link state. registerEvents
 * starts event delivery and unregisterEvents stops it.
 */
package com.cydezo.module.live_room.controller.gift_pk;

import la.shanggou.live.proto.gateway.User;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface GiftPKContract {

    interface GiftPKView extends BaseCallback<GiftPKLifecycleHook> {

        void showLinker(User user);

        void showLinkerWithMode(User linker, int linkersLandscape, int playerType);

        void hideLinkers();

        void refreshLinkState();

        void destroy();

        void onFollowStateChanged(boolean isFollow);

        ControllerActivity getActivity();

        void setLinkMode(boolean switchedOn);

        void setLinkEnabled(boolean switchedOn);

        boolean isLinking();
    }

    interface GiftPKLifecycleHook {

        void registerEvents();

        void unregisterEvents();
    }

}
