/*
 * Declares the Retrofit GET endpoints used by the send panel: the user's own info, bag contents,
 * rich data, the honor medal list, and wearing or removing a medal. Each returns an RxJava
 * Observable wrapping a GeneralResponse.
 */
package com.cydezo.biz.sendpanel;

import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import io.reactivex.Observable;

import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.User;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

/**
 * Binds every path below to the SyEnvironment configuration of the api library.
 */
@ApiConfig(SyEnvironment.class)
public interface SendPanelApi {
    /**
     * 获取我的基本信息
     */
    @GET("public/user/info")
    Observable<GeneralResponse<User>> getMyUserInfo();

    /**
     * client=android is fixed in the path. The owid query takes the getBage argument, and sid and
     * platform are passed as given.
     */
    @GET("bag/info?client=android")
    Observable<GeneralResponse<BagInfo>> getBagInfo(@Query("owid") int getBage, @Query("sid") String sid, @Query("platform") int platform);

    @GET("user/rich/get")
    Observable<GeneralResponse<User.Rich>> getRich();

    /**
     * 获取用户自己的荣誉信息列表
     */
    @GET("user/honor/honorList")
    Observable<GeneralResponse<ListData<UserFansMedalBean>>> getHonorList(@Query("alive") int alive, @Query("rank") int rank, @Query("sort") int sort, @Query("recent") int recentRank);


    /**
     * 佩戴该勋章
     */
    @GET("user/honor/wear")
    Observable<GeneralResponse<Object>> wearHonor(@Query("owid") int uid);

    /**
     * 取消佩戴该勋章
     */
    @GET("user/honor/unWear")
    Observable<GeneralResponse> unWearHonor(@Query("owid") int uid);

}
