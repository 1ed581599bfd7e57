/*
 * Declares the Retrofit endpoints for live-room red packets: send a packet, read a room's packet
 * norms, grab a packet, create a payment order and read User.Rich data. Every method returns an
 * RxJava Observable of GeneralResponse. Form-encoded POSTs send their values as @Field entries,
 * and the GET calls use @Query parameters. The @ApiConfig annotation binds the interface to
 * SyEnvironment.
 */
package com.cydezo.biz.redpacket;

import com.cydezo.biz.recharge.model.Order;
import com.dravavik.live.mintv.model.GradRedPacketRoomResultModel;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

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

@ApiConfig(SyEnvironment.class)
public interface RedPacketApi {

    /**
     * 发送红包
     *
     * @param owid  直播房间ID
     * @param code  红包口令
     * @param count 红包个数
     * @param money 红包总额
     */
    @FormUrlEncoded
    @POST("activity/cashpacket/send")
    Observable<GeneralResponse<RedPacketRoomINormModel>> sendPacket(@Field("owid") int owid, @Field("code") String code, @Field("num") int count, @Field("money") int money);

    /**
     * 创建订单
     *
     * @param diamond 钻石数
     * @param payment payment
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrder(@Field("diamond") int diamond, @Field("payment") String payment, @Field("isCash") int isCash);

    /**
     * 获取红包规格
     *
     * @param owid 直播间ID
     */
    @GET("activity/cashpacket/norms")
    Observable<GeneralResponse<RedPacketRoomINormModel>> getNorms(@Query("owid") int owid);

    /**
     * 抢红包
     *
     * @param owid 房间ID
     * @param id   红包ＩＤ
     */
    @FormUrlEncoded
    @POST("activity/cashpacket/grab")
    Observable<GeneralResponse<GradRedPacketRoomResultModel>> grabPacket(@Field("owid") int owid, @Field("id") int id);


    /**
     * Posts to the same user/pay/order path as createOrder, but sends the room id owid in place of
     * isCash.
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrderCustom(@Field("diamond") int diamond, @Field("payment") String payment, @Field("owid") int owid);

    /**
     * Takes no parameters and returns the User.Rich model wrapped in a GeneralResponse.
     */
    @GET("user/rich/get")
    Observable<GeneralResponse<User.Rich>> getRich();

}
