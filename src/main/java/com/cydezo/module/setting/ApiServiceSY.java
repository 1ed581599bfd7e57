/*
 * Declares the setting module's HTTP endpoints for Retrofit. Each method maps to one path and
 * returns an RxJava Observable that makes the call when subscribed. Most replies are wrapped in
 * GeneralResponse, and the list endpoints use ListData with a page query. submitFeedback alone
 * returns its result type without that wrapper.
 */
package com.cydezo.module.setting;

import com.cydezo.module.setting.model.FeedbackResult;
import com.cydezo.module.setting.model.HostIncome;
import com.cydezo.module.setting.model.MessageReceiveSetting;
import com.cydezo.module.setting.model.PlayHistory;
import com.cydezo.module.setting.model.PublicIpData;
import com.cydezo.module.setting.model.PushSetting;
import com.cydezo.module.setting.model.UploadToken;

import java.util.Collection;

import io.reactivex.Observable;

import la.shanggou.live.models.User;
import la.shanggou.live.models.Users;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    /**
     * 获取公网IP
     */
    @GET("public/ip")
    Observable<GeneralResponse<PublicIpData>> getPublicIp();

    /**
     * 开播推送设置
     */
    @GET("user/push/setting")
    Observable<GeneralResponse<PushSetting>> getPushSetting();

    /**
     * 私信接收设置
     */
    @GET("user/message/setting")
    Observable<GeneralResponse<MessageReceiveSetting>> getMessageReceiveSetting();

    /**
     * 开启/关闭开播推送，uid 为 -1 时是全部主播
     */
    @FormUrlEncoded
    @POST("user/push/broadcast")
    Observable<GeneralResponse<Object>> setBroadcastPush(@Field("uid") int uid, @Field("state") int state);

    /**
     * 开启/关闭某个主播的开播推送
     */
    @FormUrlEncoded
    @POST("user/push/anchor")
    Observable<GeneralResponse<Object>> setAnchorPush(@Field("uid") int uid, @Field("state") int state);

    /**
     * 开启/关闭私信接收
     */
    @FormUrlEncoded
    @POST("user/message/setting")
    Observable<GeneralResponse<Object>> setMessageReceive(@Field("flag") int flag);

    /**
     * 关注的主播开播推送列表
     */
    @GET("user/push/anchors")
    Observable<GeneralResponse<ListData<User>>> getPushAnchorList(@Query("page") int page);

    /**
     * 黑名单
     */
    @GET("user/blacklist")
    Observable<GeneralResponse<ListData<User>>> getBlacklist(@Query("page") int page);

    /**
     * 解除拉黑
     */
    @FormUrlEncoded
    @POST("user/blacklist/remove")
    Observable<GeneralResponse<Object>> removeFromBlacklist(@Field("uid") int uid);

    /**
     * 用户信息
     */
    @GET("public/user/info/{uid}")
    Observable<GeneralResponse<Users>> getUserInfo(@Path("uid") int uid);

    /**
     * 主播收入
     */
    @GET("anchor/income")
    Observable<GeneralResponse<HostIncome>> getHostIncome(@Query("start") String start, @Query("end") String end,
                                                          @Query("uid") int uid);

    /**
     * 开播记录
     */
    @POST("anchor/play/history")
    Observable<GeneralResponse<PlayHistory>> getPlayHistory(@Body String query);

    /**
     * 日志文件上传token
     */
    @GET("auth/upload_tokens")
    Observable<GeneralResponse<ListData<UploadToken>>> getUploadTokens(@Query("keys") Collection<String> keys);

    /**
     * 意见反馈
     */
    @POST("user/feedback")
    Observable<FeedbackResult> submitFeedback(@Body String query);

    /**
     * 退出登录
     */
    @POST("auth/logout")
    Observable<GeneralResponse<Object>> logout();
}
