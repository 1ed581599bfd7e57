/*
 * Claims a red packet for the current session and reports the outcome to the view on the main
 * thread. Every reply path calls showRedPacketResult, so the danmu dialog is dismissed whatever
 * happens. RedPacketStatusChangeEvent is posted with code 1 on success and with the server code
 * for -3 or -1, so other screens can update that packet.
 */
package com.cydezo.module.live_room.controller.lucky_redpacket;

import androidx.annotation.NonNull;

import account.UserInfoCache;

import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.luckyredpacket.api.ApiServiceSY;
import com.dravavik.live.luckyredpacket.beans.RPOpenInfo;
import com.dravavik.live.luckyredpacket.events.RedPacketStatusChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.LifecyclePresenter;

public class LuckyRedPacketPresenter extends LifecyclePresenter<LuckyRedPacketContract.RedPacketView> implements LuckyRedPacketContract.RedPacketPresenter2{

    public LuckyRedPacketPresenter(@NonNull LuckyRedPacketContract.RedPacketView callback) {
        super(callback);
    }

    @Override
    public void receiveRedPacket(String redpacketId) {
        ApiFactory.create(ApiServiceSY.class)
                .receiveLuckyRedPackt(redpacketId, UserInfoCache.getSessionIdOrStored())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RPOpenInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request reports no gain and shows no message of its own.
                        view.showRedPacketResult(0, false);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        // Unlike onError, this also shows the throwable's message as a toast
                        // before reporting no gain.
                        ToastUtil.show(e.getMessage());
                        view.showRedPacketResult(0, false);
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<RPOpenInfo> response) {
                        // Only codes -3 and -1 are broadcast, each tagged with this packet id.
                        if(null != response && (response.code == -3 ||
                                response.code == -1)){
                            EventBus.getDefault().post(new RedPacketStatusChangeEvent(redpacketId, response.code));
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPOpenInfo> response) {
                        // Status 1 is posted before the data is checked, so it is sent even when
                        // the claim then reports failure.
                        EventBus.getDefault().post(new RedPacketStatusChangeEvent(redpacketId, 1));
                        if(null == response || null == response.data){
                            ToastUtil.show("红包领取失败！");
                            view.showRedPacketResult(0, false);
                        }else{
                            // The coin count in the reply becomes the amount shown to the user.
                            view.showRedPacketResult(response.data.coin, true);
                        }
                    }

                });
    }

}
