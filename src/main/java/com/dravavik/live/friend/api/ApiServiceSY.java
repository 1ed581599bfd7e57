/*
 * Declares Retrofit endpoints of a second API environment for user skills, CDN upload tokens,
 * following, payment data, block checks, order-taking hours, user profiles and skill orders.
 * Callers subscribe to the returned RxJava Observable to receive a GeneralResponse; methods typed
 * with a raw GeneralResponse leave the payload type unchecked. Skills are read for any user by
 * owid through public/skill/list, and for the caller's own account through user/my_skill/list. New
 * skills are written with addMySkill, keyed by config_id; existing ones go through updateMySkill,
 * keyed by skill_id. createOrderCustom and createOrder post to the same user/pay/order path and
 * differ only in sending a diamond amount or a pid.
 */
package com.dravavik.live.friend.api;

import com.dravavik.live.friend.model.MySkillListData;
import com.dravavik.live.friend.model.RichPaymentData;
import com.dravavik.live.friend.model.SkillCategoryListData;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.friend.model.SkillPlaceOrderInfo;
import com.dravavik.live.friend.model.SkillServiceTime;
import com.dravavik.live.friend.model.TakeOrderTimeBean;
import com.dravavik.live.friend.model.UploadWSTokenData;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import io.reactivex.Observable;

import la.shanggou.live.models.Users;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    /**
     * 获取用户技能列表
     *
     * @param owid owid
     * @return 技能列表
     */
    @GET("public/skill/list")
    Observable<GeneralResponse<MySkillListData>> getSkillList(@Query("owid") String owid);

    /**
     * 添加技能
     */
    @FormUrlEncoded
    @POST("user/skill/add")
    Observable<GeneralResponse> addMySkill(@Field("config_id") Integer config_id,
                                           @Field("trait") String trait,
                                           @Field("detail") String detail,
                                           @Field("pic_data") String pic_data,
                                           @Field("voice") String voice);
    /**
     * 修改技能
     */
    @FormUrlEncoded
    @POST("user/skill/modify")
    Observable<GeneralResponse> updateMySkill(@Field("skill_id") Integer skillId,
                                           @Field("trait") String trait,
                                           @Field("detail") String detail,
                                           @Field("pic_data") String pic_data,
                                           @Field("voice") String voice);
    /**
     * 切换开关技能状态
     */
    @GET("user/skill/switch")
    Observable<GeneralResponse> switchOpenSkill(@Query("skill_id") int skill_id);

    /**
     * 获取用户技能列表(自己的)
     */
    @GET("user/my_skill/list")
    Observable<GeneralResponse<MySkillListData>> getMySkillList();

    /**
     * 获取技能分类列表
     */
    @GET("user/skill/list")
    Observable<GeneralResponse<SkillCategoryListData>> getSkillCategoryData();


    /**
     * Fetches one SkillItemInfo by config_id, the same parameter name addMySkill posts as a form
     * field; here it travels as a URL query parameter.
     */
    @GET("user/skill/detail")
    Observable<GeneralResponse<SkillItemInfo>> getCategorySkillDetail(@Query("config_id") int config_id);

    /**
     * 获取 ws 上传 token
     *
     * @param file_name 文件名
     * @param the_type  文件类型
     * @return ws 上传 token
     */
    @GET("auth/cdn_upload_token")
    Observable<GeneralResponse<UploadWSTokenData>> getWSUploadToken(@Query("file_name") String file_name, @Query("the_type") String the_type);

    /**
     * 关注用户
     *
     * @param fuid fuid
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<GeneralResponse<Object>> follow(@Field("fuid") int fuid);

    /**
     * 获取支付信息
     */
    @GET("user/rich/payment")
    Observable<GeneralResponse<RichPaymentData>> getPayment();

    /**
     * 查询是否拉黑
     */
    @FormUrlEncoded
    @POST("user/isblock")
    Observable<GeneralResponse<IsBlockData>> isblock(@Field("buid") String buid);

    /**
     * 设置接单时间
     */
    @FormUrlEncoded
    @POST("user/takeOrder/set")
    Observable<GeneralResponse> setTakeOrder(@Field("cycle") String cycle, @Field("start_time") String start_time,
                                             @Field("end_time") String end_time);

    /**
     * 获取接单时间设置
     */
    @GET("user/takeOrder/get")
    Observable<GeneralResponse<TakeOrderTimeBean>> getTakeOrder();

    /**
     * 获取用户信息
     */
    @GET("public/user/info/{uid}")
    Observable<GeneralResponse<Users>> getUserInfo(@Path("uid") int uid);

    /**
     * 自定义服务下单
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<SkillPlaceOrderInfo>> createOrderCustom(@Field("diamond") int diamond,
                                                                       @Field("payment") String payment,
                                                                       @Field("owid") int owid);

    /**
     * 技能下单
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<SkillPlaceOrderInfo>> createOrder(@Field("pid") int pid,
                                                                 @Field("payment") String payment,
                                                                 @Field("owid") int owid);

    /**
     * 获取技能服务时间
     */
    @GET("user/takeOrder/time")
    Observable<GeneralResponse<SkillServiceTime>> getSkillServiceTime(@Query("owid") int owid);
}
