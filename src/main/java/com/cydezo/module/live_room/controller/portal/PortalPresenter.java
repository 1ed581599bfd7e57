/*
 * Feeds portal entries into the view from two sources: live socket notifications and the portal
 * list held by the shared RoomViewModel. Both paths hide the big-action panel and hand entries to
 * showPortals with append set, so the view alone decides when each one appears. Socket handlers
 * must be registered with registerListeners for the current room and removed with
 * unregisterListeners. PortalView does this on each room change and on destroy.
 */
package com.cydezo.module.live_room.controller.portal;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.big_action.BigActionContract;
import com.cydezo.module.live_room.model.PortalListResponse;

import java.util.LinkedList;

import la.shanggou.live.proto.gateway.PortalNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.LifecyclePresenter;

public class PortalPresenter extends LifecyclePresenter<PortalContract.View2> implements PortalContract.Presenter2 {

    private final String tag = PortalPresenter.class.getSimpleName();
    private RoomViewModel roomViewModel;

    PortalPresenter(@NonNull PortalContract.View2 view) {
        super(view);
        // ViewModelProviders scopes this to the activity, so it is the same RoomViewModel instance
        // PortalView obtains and both read one room id.
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    /**
     * Receives portal notifications from the socket.
     */
    private Object socketListener = new Object() {
        // Called through the socket controller once registered. Copies each notification field
        // into a PortalResponse and wraps it in a one-element list. It hides the big-action panel
        // and then appends the list to the view's queue.
        @CallHandlerMethod
        public void onMessage(PortalNotify portalNotify) {
            String message = "onMessage: PortalNotify" + new Gson().toJson(portalNotify);
            if (null == portalNotify)
                return;
            PortalListResponse.PortalResponse portalResponse = new PortalListResponse.PortalResponse();
            portalResponse.owid = portalNotify.owid;
            portalResponse.user = portalNotify.user;
            portalResponse.anchor = portalNotify.anchor;
            portalResponse.boradtype = portalNotify.broadType;
            portalResponse.gid = portalNotify.gid;
            portalResponse.attrId = portalNotify.attrId;
            portalResponse.giftCount = portalNotify.giftCount;
            portalResponse.duration = portalNotify.duration;
            portalResponse.yoffset = portalNotify.yoffset;
            portalResponse.xoffset = portalNotify.xoffset;
            portalResponse.giftName = portalNotify.giftName;
            portalResponse.minhudTime = portalNotify.minhudTime;
            portalResponse.extInfo = portalNotify.extInfo;
            LinkedList<PortalListResponse.PortalResponse> params = new LinkedList<>();
            params.add(portalResponse);
            BigActionContract.BigActionPanel bigActionPanel = view.getActivity().getController(BigActionContract.BigActionPanel.class);
            if (bigActionPanel != null) {
                bigActionPanel.hide();
            }
            view.showPortals(params, true);
        }
    };

    /**
     * interface method call it when room changed
     */
    @Override
    public void registerListeners() {
        // The presenter itself is registered against the current room id, and the anonymous
        // listener without one. PortalView calls this on every room-info change, so the id follows
        // the room being watched.
        SocketThreadController.getInstance().registerHandler(this, roomViewModel.getRoomId());
        SocketThreadController.getInstance().registerHandler(socketListener);
    }

    @Override
    public void unregisterListeners() {
        // Removes both handlers registered above. PortalView calls this from onDestroy before
        // cancelling its timer.
        SocketThreadController.getInstance().removeHandler(this);
        SocketThreadController.getInstance().removeHandler(socketListener);
    }

    @Override
    public void observePortalList() {
        // A non-empty list is appended to the view's queue and the big-action panel is hidden. An
        // empty list leaves the queue untouched and shows the panel instead.
        roomViewModel.getPortalList()
                .subscribe(new ResponseObserver<LinkedList<PortalListResponse.PortalResponse>>() {
                    @Override
                    public void onSuccess(@NonNull LinkedList<PortalListResponse.PortalResponse> portalResponses) {
                        BigActionContract.BigActionPanel bigActionPanel = view.getActivity().getController(BigActionContract.BigActionPanel.class);
                        if (portalResponses.size() > 0) {
                            view.showPortals(portalResponses, true);
                            if (bigActionPanel != null) {
                                bigActionPanel.hide();
                            }
                        } else if (bigActionPanel != null) {
                            bigActionPanel.show();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The base observer's handling runs first, then the error is logged under
                        // this class's simple name.
                        super.onFail(e);
                        Logger.tagException(tag, e);
                    }
                });
    }
}
