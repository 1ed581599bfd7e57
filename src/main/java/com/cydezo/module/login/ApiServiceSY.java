/*
 * Declares the module's HTTP calls as a Retrofit service interface: each method maps to one
 * endpoint path, relative to the base URL. Form POSTs send their arguments as @Field values and
 * GETs send theirs as @Query values. Nearly every call yields an RxJava Observable of
 * GeneralResponse typed with its payload, so no request is made until someone subscribes. The
 * login and registration calls also take device, miuiRegId and meizuPushId, which LoginViewModel
 * fills from DeviceUtils.getDeviceTag() and the QmPushInstance constants. Every request then
 * passes through the interceptors that SyApiConfig adds.
 */
package com.cydezo.module.login;

import com.cydezo.module.login.model.AccountData;
import com.cydezo.module.login.model.GeeTestCaptchaData;
import com.cydezo.module.login.model.UploadTokenData;
import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.LoginData;

import io.reactivex.Observable;

import la.shanggou.live.models.RemindList;
import la.shanggou.live.models.User;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(SyApiConfig.class)
public interface ApiServiceSY {

    /**
     * 验证手机号
     */
    @FormUrlEncoded
    @POST("user/mobile/verify")
    Observable<GeneralResponse<Object>> verifyMobile(@Field("mobile") String mobile,
                                                     @Field("verify") int verify);

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("user/mobile/modify")
    Observable<GeneralResponse<Object>> modifyMobile(@Field("mobile") String mobile,
                                                     @Field("verify") int verify);

    /**
     * 校验任务验证码
     */
    @FormUrlEncoded
    @POST("user/task/validate")
    Observable<GeneralResponse<User>> validateTask(@Field("mobile") String mobile, @Field("verify") String verify,
                                                   @Field("type") int type);

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     * @param type   验证码类型
     */
    @FormUrlEncoded
    @POST("user/sms/send")
    Observable<GeneralResponse<Object>> sendSms(@Field("mobile") String mobile, @Field("type") int type);

    /**
     * 发送任务验证码
     */
    @FormUrlEncoded
    @POST("user/task/sms")
    Observable<GeneralResponse<Object>> sendTaskSms(@Field("mobile") String mobile, @Field("type") int type);

    /**
     * 快速登录
     */
    @FormUrlEncoded
    @POST("auth/quick/login")
    Observable<GeneralResponse<LoginData>> quickLogin(@Field("mobile") String mobile,
                                                      @Field("token") String token,
                                                      @Field("device") String device,
                                                      @Field("miuiRegId") String miuiRegId,
                                                      @Field("meizuPushId") String meizuPushId);

    /**
     * 手机号登录
     */
    @FormUrlEncoded
    @POST("auth/login/mobile")
    Observable<GeneralResponse<LoginData>> loginByMobile(@Field("mobile") String mobile,
                                                         @Field("verify") String verify,
                                                         @Field("device") String device,
                                                         @Field("quick") String quick,
                                                         @Field("miuiRegId") String miuiRegId,
                                                         @Field("meizuPushId") String meizuPushId);

    /**
     * QQ登录
     */
    @FormUrlEncoded
    @POST("auth/login/qq")
    Observable<GeneralResponse<LoginData>> loginQq(@Field("openid") String openId,
                                                   @Field("accessToken") String token,
                                                   @Field("appid") String appId,
                                                   @Field("device") String device,
                                                   @Field("miuiRegId") String miuiRegId,
                                                   @Field("meizuPushId") String meizuPushId);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("auth/login/weixin")
    Observable<GeneralResponse<LoginData>> loginWeixin(@Field("openid") String openId,
                                                       @Field("accessToken") String token,
                                                       @Field("device") String device,
                                                       @Field("miuiRegId") String miuiRegId,
                                                       @Field("meizuPushId") String meizuPushId);

    /**
     * 微博登录
     */
    @FormUrlEncoded
    @POST("auth/login/weibo")
    Observable<GeneralResponse<LoginData>> loginWeibo(@Field("openid") String openId,
                                                      @Field("accessToken") String token,
                                                      @Field("device") String device,
                                                      @Field("miuiRegId") String miuiRegId,
                                                      @Field("meizuPushId") String meizuPushId);

    /**
     * 手机号注册
     */
    @FormUrlEncoded
    @POST("auth/register/mobile")
    Observable<GeneralResponse<LoginData>> registerByMobile(@Field("registerToken") String registerToken,
                                                            @Field("mobile") String mobile,
                                                            @Field("password") String password,
                                                            @Field("portrait") String portrait,
                                                            @Field("nickname") String nickname,
                                                            @Field("gender") int gender,
                                                            @Field("device") String device,
                                                            @Field("miuiRegId") String miuiRegId,
                                                            @Field("meizuPushId") String meizuPushId);

    /**
     * 手机号密码登录
     */
    @FormUrlEncoded
    @POST("auth/login/password")
    Observable<GeneralResponse<LoginData>> loginByPassword(@Field("name") String name,
                                                           @Field("password") String password,
                                                           @Field("challenge") String challenge,
                                                           @Field("validate") String validate,
                                                           @Field("seccode") String seccode,
                                                           @Field("geetestcaptcha") String geetestcaptcha,
                                                           @Field("device") String device,
                                                           @Field("miuiRegId") String miuiRegId,
                                                           @Field("meizuPushId") String meizuPushId);

    /**
     * 设置密码或重置登录密码
     */
    @FormUrlEncoded
    @POST("auth/login/findPassword")
    Observable<GeneralResponse<Object>> findPassword(@Field("password") String password,
                                                     @Field("mobile") String mobile,
                                                     @Field("verify") String verify);

    /**
     * @param registerToken 注册token
     * @param portrait      头像地址
     * @param mobile        手机号
     * @param password      密码
     * @param nickName      昵称
     * @param gender        性别
     * @return 补全完该注册用户信息
     */
    @FormUrlEncoded
    @POST("user/info/modify")
    Observable<GeneralResponse<LoginData>> completeProfile(@Field("portrait") String portrait,
                                                           @Field("registerToken") String registerToken,
                                                           @Field("mobile") String mobile,
                                                           @Field("password") String password,
                                                           @Field("nickname") String nickName,
                                                           @Field("gender") int gender,
                                                           @Field("device") String device,
                                                           @Field("miuiRegId") String miuiRegId,
                                                           @Field("meizuPushId") String meizuPushId);

    /**
     * 补全注册信息
     *
     * @param registerToken 注册token
     * @param mobile        手机号
     * @param password      密码
     * @param nickName      昵称
     * @param gender        性别
     * @return 补全完该注册用户信息
     */
    @FormUrlEncoded
    @POST("user/info/modify")
    Observable<GeneralResponse<Object>> completeRegistration(@Field("registerToken") String registerToken,
                                                             @Field("mobile") String mobile,
                                                             @Field("password") String password,
                                                             @Field("nickname") String nickName,
                                                             @Field("gender") int gender,
                                                             @Field("device") String device,
                                                             @Field("miuiRegId") String miuiRegId,
                                                             @Field("meizuPushId") String meizuPushId);


    /**
     * 校验昵称
     */
    @POST("register/nickCheck")
    Observable<ResponseBody> checkNickname(@Body String nickname);

    /**
     * 上传头像
     *
     * @param file 头像文件地址
     */
    @FormUrlEncoded
    @POST("user/updateAvatar")
    Observable<GeneralResponse<Object>> uploadAvatar(@Field("file") String file);

    /**
     * 获取验证信息
     */
    @GET("auth/getCaptcha")
    Observable<GeneralResponse<GeeTestCaptchaData>> getCaptcha();

    /**
     * 自动登录接口
     */
    @GET("auth/recoverUserLogin")
    Observable<GeneralResponse<LoginData>> recoverUserLogin(@Query("uid") String uid);

    /**
     * 发送权限校验验证码
     *
     * @param mobile 手机号
     */
    @FormUrlEncoded
    @POST("auth/sms")
    Observable<GeneralResponse<Object>> sendAuthSms(@Field("mobile") String mobile);

    /**
     * 检查登录授权
     */
    @GET("auth/check")
    Observable<GeneralResponse<AuthCheckData>> checkAuth();

    /**
     * 检查是否存在账号
     * @param mobile 手机号
     */
    @GET("public/isAccount")
    Observable<GeneralResponse<AccountData>> checkAccountExists(@Query("mobile") String mobile);

    /**
     * 获取CDN上传token
     *
     * @param type 上传类型
     */
    @GET("auth/cdn_upload_token")
    Observable<GeneralResponse<UploadTokenData>> getUploadToken(@Query("the_type") String type);

    /**
     * 领取注册奖励
     */
    @GET("activity/regreward/get")
    Observable<GeneralResponse<Object>> getRegisterReward();

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("user/info/modify")
    Observable<GeneralResponse<Object>> modifyUserInfo(@Field("gender") int gender, @Field("device") String device, @Field("miuiRegId") String miuiRegId, @Field("meizuPushId") String meizuPushId);

    /**
     * 获取提醒信息列表
     *
     * @param sid 会话id
     */
    @GET("user/getRemindList")
    Observable<GeneralResponse<RemindList>> getRemindList(@Query("sid") String sid);
}
