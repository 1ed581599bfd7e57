/*
 * Declares Retrofit endpoints for cash balance and exchange, starlight exchange, takeout voice and
 * binding, payment orders and result reports, reward hints and rich data, tied by @ApiConfig to
 * SyEnvironment. Each method returns an RxJava Observable that performs the request when
 * subscribed and emits the parsed body. Most calls wrap their payload in GeneralResponse, but
 * getCashBalance and getCashTakeoutable return their own bean types directly, so callers unwrap
 * those differently. Methods marked @FormUrlEncoded send their @Field values as a form body, while
 * exchangeCash is a POST that carries cash in the query string instead. createOrder and
 * reportPayResult both send the payment id under the field name payment.
 */
package com.cydezo.module.money;

import com.cydezo.biz.core.model.Banner;
import com.cydezo.module.money.model.CashBalanceBean;
import com.cydezo.module.money.model.CommonBean;
import com.cydezo.module.money.model.ExchangeConfig;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.module.live_room.model.RichInfo;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.dravavik.live.mintv.model.PayGiftModel;

import io.reactivex.Observable;

import la.shanggou.live.models.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

/**
 * ApiService
 *
 */
@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    /**
     * Get the cash balance
     */
    @GET("user/cash/info")
    Observable<CashBalanceBean> getCashBalance();

    /**
     * Exchange cash
     */
    @POST("user/cash/exchange")
    Observable<GeneralResponse<Object>> exchangeCash(@Query("cash") int cash);

    /**
     * Takeout voice request for the given mobile number
     */
    @FormUrlEncoded
    @POST("user/takeout/voice")
    Observable<GeneralResponse<Object>> requestTakeoutVoice(@Field("mobile") String mobile);

    /**
     * Report the result of payment
     */
    @FormUrlEncoded
    @POST("user/pay/result")
    Observable<GeneralResponse<Object>> reportPayResult(@Field("payment") String paymentId,
                                                        @Field("orderId") String orderId,
                                                        @Field("status") int status,
                                                        @Field("data") String data);

    /**
     * Bind the takeout account
     */
    @FormUrlEncoded
    @POST("user/takeout/bind")
    Observable<GeneralResponse<Object>> bindTakeout(@Field("mobile") String mobile,
                                                    @Field("verify") String verifyCode,
                                                    @Field("openid") String openId,
                                                    @Field("accessToken") String accessToken);

    /**
     * Exchange configuration of star light
     */
    @GET("user/starlight/exchangeConfig")
    Observable<GeneralResponse<ListData<ExchangeConfig>>> getStarlightExchangeConfig();

    /**
     * Exchange star light
     */
    @FormUrlEncoded
    @POST("user/starlight/exchange")
    Observable<GeneralResponse<Object>> exchangeStarlight(@Field("starlight") int starlightCount);

    /**
     * Get the list of exchange center banner
     */
    @GET("public/reclame/1/app-exchange")
    Observable<GeneralResponse<ListData<Banner>>> getExchangeBanners();

    /**
     * Get award hint
     */
    @FormUrlEncoded
    @POST("user/rich/payment_reward_info")
    Observable<GeneralResponse<PayGiftModel.PayGiftInfo>> getPaymentRewardInfo(@Field("diamond") int diamond);

    /**
     * Create an order
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrder(@Field("pid") int pid,
                                                   @Field("payment") String paymentId,
                                                   @Field("owid") int owid);

    /**
     * Posts to the same user/pay/order path as createOrder but sends a diamond field in place of
     * pid, so the server sees which form was used by which field is present; payment and owid are
     * sent the same way in both.
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrderCustom(@Field("diamond") int diamond,
                                                         @Field("payment") String paymentId,
                                                         @Field("owid") int owid);

    /**
     * Get the cash takeout status
     */
    @GET("user/cash/takeoutable")
    Observable<CommonBean> getCashTakeoutable();

    /**
     * Get Starlight available status
     */
    @GET("user/starlight/takeoutable")
    Observable<GeneralResponse<Object>> getStarlightTakeoutable();

    /**
     * Fetches RichPaymentData from user/rich/payment with no parameters, unlike
     * getPaymentRewardInfo, which posts a diamond amount.
     */
    @GET("user/rich/payment")
    Observable<GeneralResponse<RichPaymentData>> getPayment();

    /**
     * Fetches the whole PayGiftModel, while getPaymentRewardInfo above returns only its nested
     * PayGiftInfo for one diamond amount.
     */
    @GET("user/rich/payment_reward_config")
    Observable<GeneralResponse<PayGiftModel>> getPaymentRewardConfig();

    /**
     * Returns the nested User.Rich type, whereas getRichInfo below returns RichInfo from a
     * different path.
     */
    @GET("user/rich/get")
    Observable<GeneralResponse<User.Rich>> getRich();

    /**
     * Takes no parameters, like getRich, but reads user/rich/info and parses the payload as
     * RichInfo rather than User.Rich.
     */
    @GET("user/rich/info")
    Observable<GeneralResponse<RichInfo>> getRichInfo();
}
