/*
 * Retrofit service bound through ApiConfig to SyEnvironment for user-side data and actions: gift
 * and bag catalogues with their version checks, a messaging token, following, red packets, app
 * settings, user profiles and block status. Every call returns an RxJava Observable of
 * GeneralResponse and runs only when subscribed. getAppConfig uses the same path as HomeApi's
 * hot-repair call, but is declared here under SyEnvironment and read as AppConfigData.
 */
package com.cydezo.biz.strategy;

import com.dravavik.live.mintv.model.AppConfigData;
import com.dravavik.live.mintv.model.RPMessageInfo;
import com.dravavik.live.mintv.model.bean.IsBlockData;
import com.dravavik.live.mintv.model.bean.MessageReciveSettingData;

import io.reactivex.Observable;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.NimInfo;
import la.shanggou.live.models.PropBean;
import la.shanggou.live.models.Users;
import la.shanggou.live.models.data.BagVerData;
import la.shanggou.live.models.data.BagVerListData;
import la.shanggou.live.models.data.VersionData;
import la.shanggou.live.models.data.VersionListData;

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
public interface UserApi {

    //获取礼物列表
    @GET("v3/public/config/gift")
    Observable<GeneralResponse<VersionListData<GiftConfig>>> getGiftList();

    //获取背包
    @GET("bag/propConfig?client=app")
    Observable<GeneralResponse<BagVerListData<PropBean>>> getBagList();

    // 获取礼物最新版本号
    @GET("public/config/gift/version")
    Observable<GeneralResponse<VersionData>> getGiftListVersion();

    // 获取背包最新版本号
    @GET("bag/propConfigVersion")
    Observable<GeneralResponse<BagVerData>> getBagListVersion();

    // 获取网易token
    @GET("auth/neteaseToken")
    Observable<GeneralResponse<NimInfo>> getNeteaseToken();

    // 关注
    @FormUrlEncoded
    @POST("user/follow")
    Observable<GeneralResponse<Object>> follow(@Field("fuid") int uid);

    //领取红包
    @GET("api/laisee/{id}")
    Observable<GeneralResponse<RPMessageInfo>> getLuckyRedPacktStatus(@Path("id") String id);

    //获取app模块配置接口
    @GET("public/app/msg")
    Observable<GeneralResponse<AppConfigData>> getAppMessage(@Query("categoryId") String categoryId);

    //获取app配置接口
    @GET("x/config/app/hot/repair")
    Observable<GeneralResponse<AppConfigData>> getAppConfig(@Query("appVersion") String appVersion);

    // 获取用户info
    @GET("public/user/info/{uid}")
    Observable<GeneralResponse<Users>> getUserInfo(@Path("uid") int id);

    /**
     * Form-encoded POST sending the user id as the string field buid, whereas follow takes an int.
     */
    @FormUrlEncoded
    @POST("user/isblock")
    Observable<GeneralResponse<IsBlockData>> isblock(@Field("buid") String buid);

    //直播间消息设置
    @GET("user/im/info")
    Observable<GeneralResponse<MessageReciveSettingData>> getImInfo();

}
