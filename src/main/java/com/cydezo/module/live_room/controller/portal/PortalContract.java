/*
 * Pairs a presenter that runs socket listeners and the portal-list subscription with a view that
 * queues, displays and times portal banners.
 */
package com.cydezo.module.live_room.controller.portal;

import com.cydezo.module.live_room.controller.activity.base.BaseActivityContract;
import com.cydezo.module.live_room.model.PortalListResponse;

import java.util.LinkedList;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface PortalContract {

    interface Presenter2 {

        void registerListeners();

        void unregisterListeners();

        void observePortalList();
    }

    interface View2 extends BaseCallback<Presenter2> {
        ControllerActivity getActivity();

        <V extends BaseActivityContract.View2> void bindActivityComponent(Class<V> clz);

        boolean isPortalShown();
        /**
         * Appends the given portals to the view's queue when append is true; false only re-shows
         * the current queue head.
         */
        void showPortals(LinkedList<PortalListResponse.PortalResponse> portals, boolean append);

        void observeRoomChange();
    }
}
