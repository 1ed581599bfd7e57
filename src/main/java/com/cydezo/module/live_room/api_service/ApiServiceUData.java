/*
 * Declares Retrofit GET endpoints that all call the same udata path with a query map supplied by
 * the caller. Path and method are identical, so the params map is the only difference on the
 * request side, and each method only names the type the response body is parsed into.
 */
package com.cydezo.module.live_room.api_service;

import androidx.annotation.Keep;

import com.cydezo.module.live_room.model.FriendGiftConfig;
import com.dravavik.live.mintv.model.FansMedalConfigBean;
import com.dravavik.live.mintv.model.MedalConfigBean;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.UdataEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@Keep
@ApiConfig(UdataEnvironment.class)
public interface ApiServiceUData {

    /**
     * 通用 userdata接口
     */
    @GET("udata/udata/getdata")
    Observable<GeneralResponse<List<NobleOpenAnimationBean>>> getNobleOpenUdata(@QueryMap Map<String, String> params);

    /**
     * 通用 userdata接口
     */
    @GET("udata/udata/getdata")
    Observable<GeneralResponse<List<NobleWelcomeBean>>> getNobleWelcomeUdata(@QueryMap Map<String, String> params);

    @GET("udata/udata/getdata")
    Observable<GeneralResponse<List<MedalConfigBean>>> getMedalConfigUdata(@QueryMap Map<String, String> params);

    @GET("udata/udata/getdata")
    Observable<GeneralResponse<List<FansMedalConfigBean>>> getFansMedalConfigUdata(@QueryMap Map<String, String> params);

    /**
     * Unlike the other methods, this one parses the body straight into MountModel with no
     * GeneralResponse wrapper, so the response must already have that shape.
     */
    @GET("udata/udata/getdata")
    Observable<MountModel> getMountData(@QueryMap Map<String, String> params);

    @GET("udata/udata/getdata")
    Observable<GeneralResponse<List<SceneAnimationConfigBean>>> getSceneAnimationUdata(@QueryMap Map<String, String> params);

    @GET("udata/udata/getdata")
    Observable<GeneralResponse<List<FriendGiftConfig>>> getFriendGiftData(@QueryMap Map<String, String> params);
}
