/*
 * Declares the Retrofit endpoints for ads and sign-in, tied through @ApiConfig to AdsEnvironment.
 * Six of the calls take no arguments: each has its pos value fixed in the path and returns a bare
 * model with no wrapper. HomepageApiRepository gets an implementation from ApiFactory.create and
 * forwards its own calls to these methods.
 */
package com.cydezo.module.homepage;

import com.dravavik.live.mintv.model.GameAdsModel;
import com.dravavik.live.mintv.model.HomeAdsModel;
import com.dravavik.live.mintv.model.LiveAdsBannerModel;
import com.dravavik.live.mintv.model.LiveAdsModel;
import com.dravavik.live.mintv.model.RecreationAdsModel;
import com.dravavik.live.mintv.model.SigninInfo;
import com.dravavik.live.mintv.model.SplashAdsModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.AdsEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(AdsEnvironment.class)
public interface ApiServiceAds {

    /**
     * The pos query is part of the path string, so callers cannot change which position is
     * requested; asking for another position needs another method.
     */
    @GET("d/json/1.0?pos=4005_4006")
    Observable<HomeAdsModel> fetchHomeAds();

    @GET("d/json/1.0?pos=4004")
    Observable<LiveAdsModel> fetchLiveAds();


    @GET("d/json/1.0?pos=4011")
    Observable<LiveAdsBannerModel> fetchLiveBannerAds();

    @GET("d/json/1.0?pos=4009_4010")
    Observable<RecreationAdsModel> fetchRecreationAds();

    @GET("d/json/1.0?pos=4012")
    Observable<SplashAdsModel> fetchSplashAds();

    @GET("d/json/1.0?pos=4007_4008")
    Observable<GameAdsModel> fetchGameAds();

    /**
     * Unlike the ad calls, each argument becomes a query parameter (sid, deviceId, platform,
     * appver) and the result comes wrapped in GeneralResponse.
     */
    @GET("x/sign/new")
    Observable<GeneralResponse<SigninInfo>> fetchSignin(@Query("sid") String sid, @Query("deviceId") String deviceId, @Query("platform") String platform, @Query("appver") String appver);

}
