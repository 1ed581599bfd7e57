package com.cydezo.biz.recharge;

import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.cydezo.biz.recharge.model.VipPriceListData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * Recharge and VIP requests of the room's pay dialogs. Each request hands its Disposable to add
 * when subscribed and delivers on the main thread.
 */
public class RechargeViewModel extends BaseViewModel {

    private RechargeApi api() {
        return ApiFactory.create(RechargeApi.class);
    }

    public Observable<GeneralResponse<RichPaymentData>> loadPaymentList() {
        return api().getPayment().doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<User.Rich>> getRich() {
        return api().getRich().doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /** An order for a number of diamonds, paid through payment, in room roomId. */
    public Observable<GeneralResponse<Order>> createOrder(long diamond, String payment, int roomId) {
        return api().createOrderCustom(diamond, payment, roomId).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /** An order for the recharge tier rechargeId, paid through payment, in room roomId. */
    public Observable<GeneralResponse<Order>> createTierOrder(int rechargeId, String payment, int roomId) {
        return api().createOrder(rechargeId, payment, roomId).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<VipPriceListData>> getVipPriceList() {
        return api().getVipPriceList().doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Order>> createVipOrder(String vid, String payment) {
        return api().createVipOrder(vid, payment).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }
}
