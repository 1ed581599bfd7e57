/*
 * Declares the Retrofit endpoints of recharge and VIP purchase. Each call returns an RxJava
 * Observable of a GeneralResponse and sends nothing until subscribed. Both diamond orders POST
 * form fields to the same path, user/pay/order, and differ only in sending diamond or pid.
 */
package com.cydezo.biz.recharge;

import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.cydezo.biz.recharge.model.VipPriceListData;

import io.reactivex.Observable;

import la.shanggou.live.models.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * The relative paths below carry no host; ApiConfig names SyEnvironment as the environment they
 * belong to. FormUrlEncoded calls send their Field values as an application/x-www-form-urlencoded
 * body.
 */
@ApiConfig(SyEnvironment.class)
public interface RechargeApi {

    /** 充值档位 */
    @GET("user/rich/payment")
    Observable<GeneralResponse<RichPaymentData>> getPayment();

    /** 钱包 */
    @GET("user/rich/get")
    Observable<GeneralResponse<User.Rich>> getRich();

    /** 按钻石数创建订单 */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrderCustom(@Field("diamond") long diamond, @Field("payment") String payment, @Field("owid") int owid);

    /** 按档位创建订单 */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrder(@Field("pid") int pid, @Field("payment") String payment, @Field("owid") int owid);

    /** VIP 价格 */
    @GET("user/vip/price")
    Observable<GeneralResponse<VipPriceListData>> getVipPriceList();

    /** VIP 订单 */
    @FormUrlEncoded
    @POST("user/vip/order")
    Observable<GeneralResponse<Order>> createVipOrder(@Field("vid") String vid, @Field("payment") String payment);
}
