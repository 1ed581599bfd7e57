/*
 * Bridges the room's red-packet socket messages, event-bus events and configuration request to the
 * view. Incoming packets are de-duplicated by id against the shared config manager, appended to
 * its cached list, and used to resync the shared server-time offset. Depending on their timing
 * fields, they are then shown as sending and as a countdown. Grabbed packets arrive through the
 * event bus. Loading the config opens the send dialog once room info is available. Listeners take
 * effect only between registerEvents and unregisterEvents.
 */
package com.cydezo.module.live_room.controller.red_packet;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.model2.RoomMessageEvent;
import com.cydezo.biz.redpacket.RedPacketViewModel;
import com.cydezo.biz.redpacket.fragment.RedPacketSendVerFragment;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.red_packet.RedPacketContract.RedPacketContractPresenter;
import com.cydezo.module.live_room.controller.red_packet.RedPacketContract.RedPacketContractView;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import java.util.List;

import la.shanggou.live.proto.gateway.CashPacketSend;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.LifecyclePresenter;

/**
 * Presenter to handle network communication and model related logics.
 * which will combine with view impls.
 *
 */
public class RedPacketPresenter extends LifecyclePresenter<RedPacketContractView> implements RedPacketContractPresenter {

    private RoomViewModel roomViewModel;
    private RedPacketViewModel redPacketViewModel;
    private FragmentActivity activity;
    private int roomId;
    /**
     * Acts as a not-in-flight flag: it is cleared while a config request is pending and set again
     * on failure, on assertion and on success, so repeated taps cannot start overlapping requests.
     */
    private boolean configRequested = true;


    /**
     * The view's context must be a FragmentActivity, or the cast throws. Both view models are
     * activity-scoped, so they are shared with other components of that activity. The room id is
     * read once here.
     */
    public RedPacketPresenter(@NonNull RedPacketContractView oView) {
        super(oView);
        activity = (FragmentActivity) oView.getContext();
        roomViewModel = ViewModelProviders.of(activity).get(RoomViewModel.class);
        redPacketViewModel = ViewModelProviders.of(activity).get(RedPacketViewModel.class);
        roomId = roomViewModel.getRoomId();
    }


    @Override
    public void loadRedPacketConfig() {
        if (configRequested) {
            configRequested = false;
            redPacketViewModel.getNorms(roomId).subscribe(new ResponseObserver<GeneralResponse<RedPacketRoomINormModel>>() {
                @Override
                public void onFail(Throwable throwable) {
                    super.onFail(throwable);
                    configRequested = true;
                    ErrorHandler.handle(throwable, "红包配置信息请求失败");
                }

                @Override
                public boolean onAssert(@NonNull GeneralResponse<RedPacketRoomINormModel> response) {
                    // The flag is reset first. A nonzero code shows the server message and returns
                    // true without deferring to the default check.
                    configRequested = true;
                    if (response.code != 0) {
                        ToastUtil.show(response.message);
                        return true;
                    }
                    return super.onAssert(response);
                }

                @Override
                public void onSuccess(@NonNull GeneralResponse<RedPacketRoomINormModel> response) {
                    configRequested = true;
                    // The observer stays bound to the activity's lifecycle, but it opens the
                    // send dialog and logs the event only for the first room-info emission.
                    final boolean[] shown = {false};
                    // A one-element array holds the flag because the lambda can only capture
                    // effectively final locals.
                    roomViewModel.getRoomInfoLiveData().observe(activity, roomInfo -> {
                        if (roomInfo == null || shown[0]) {
                            return;
                        }
                        shown[0] = true;
                        // The nickname defaults to empty when the room has no user.
                        String nick = "";
                        if (roomInfo.user != null) {
                            nick = roomInfo.user.nickname;
                        }
                        RedPacketSendVerFragment.newInstance(roomId, "" + nick, response.data)
                                .show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "RedPacketSendVerFragment");
                        Analytics.getInstance().trackEvent(3596, e -> {
                            e.action = "windowview";
                            e.url = "Android::fennevel.mintv/room/" + roomId + "?mdCarrierType=window&mdCarrierName=发红包";
                            return e;
                        });
                    });

                }
            });
        }

    }


    @Override
    public void unregisterEvents() {
        // Removes both registrations that registerEvents adds, so this presenter stops receiving
        // socket messages and bus events.
        SocketThreadController.getInstance().removeHandler(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void registerEvents(int oBusinessId) {
        SocketThreadController.getInstance().registerHandler(this, oBusinessId);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomMessageEvent oEvent) {
        view.showGrabbedPacket(oEvent.packet);
    }

    /**
     * Skips packets whose id is already known, either in the manager's id list or in its cached
     * packets.
     */
    @CallHandlerMethod
    public void onMessage(CashPacketSend inputMessage) {
        if (RedPacketConfigManager.getInstance().idList.contains(inputMessage.id)) {
            return;
        }
        List<CashPacketSend> cashPackets = RedPacketConfigManager.getInstance().getCashPackets();
        if (cashPackets != null && !cashPackets.isEmpty()) {
            for (CashPacketSend cashPacketSend : cashPackets) {
                if (inputMessage.id != null && inputMessage.id.equals(cashPacketSend.id)) {
                    return;
                }
            }
        }
        // With no cached list, the packet is neither stored nor used to resync the clock, but it
        // is still shown below.
        if(cashPackets != null) {
            cashPackets.add(inputMessage);
            // The clock is resynced only when the message carries retetionAttr.
            if (inputMessage.retetionAttr != null) {
                updateTimeOffset(inputMessage.retetionAttr.nowTime);
            }
        }
        // Equal now and start times mark a packet that has just been sent, so it is shown as
        // sending. Every new packet then gets a countdown.
        if (inputMessage.retetionAttr != null
                && inputMessage.retetionAttr.nowTime.equals(inputMessage.retetionAttr.startTime)) {
            view.showSendingPacket(inputMessage);
        }
        view.showPacketCountdown(inputMessage);
    }

    private void updateTimeOffset(Integer nowTime) {
        // The offset is server seconds minus local seconds, rounded to the nearest second by the
        // added 500 ms. For example, nowTime 1000 with a local time of 995600 ms gives 996100 /
        // 1000 = 996, so the offset is 4.
        RedPacketViewController.timeOffset = nowTime - (int) ((System.currentTimeMillis() + 500) / 1000);
    }


}
