/*
 * View-model entry points for the red-packet calls, each taking the matching RedPacketService
 * Observable and adding two steps. On subscribe, the Disposable is handed to the inherited add
 * method of BaseViewModel, which ties the request to this model. Results and errors are then
 * delivered on the Android main thread, so subscribers can update views directly. The thread the
 * request itself runs on is not chosen here, and nothing is sent until the caller subscribes.
 */
package com.cydezo.biz.redpacket;

import com.cydezo.biz.recharge.model.Order;
import com.dravavik.live.mintv.model.GradRedPacketRoomResultModel;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

public class RedPacketViewModel extends BaseViewModel {

    public Observable<GeneralResponse<RedPacketRoomINormModel>> sendPacket(int owid, String code, int count, int money) {
        return RedPacketService.getInstance()
                .sendPacket(owid, code, count, money)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Order>> createOrder(int diamond, String payment, int isCash) {
        return RedPacketService.getInstance()
                .createOrder(diamond, payment, isCash)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<RedPacketRoomINormModel>> getNorms(int owid) {
        return RedPacketService.getInstance()
                .getNorms(owid)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<GradRedPacketRoomResultModel>> grabPacket(int owid, int id) {
        return RedPacketService.getInstance()
                .grabPacket(owid, id)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
