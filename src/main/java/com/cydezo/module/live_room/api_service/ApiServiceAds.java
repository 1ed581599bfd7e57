/*
 * A Retrofit declaration of one GET endpoint that fetches a live room's floating ad data as an
 * RxJava Observable, sending position, channel id and rid as query parameters.
 */
package com.cydezo.module.live_room.api_service;

import androidx.annotation.Keep;

import com.dravavik.live.mintv.model.FloatAdsModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.AdsEnvironment;

@ApiConfig(AdsEnvironment.class)
@Keep
public interface ApiServiceAds {


    /**
     * 直播间浮动广告位
     *
     * @param pos 位置
     * @param cid 频道id
     */
    @GET("d/json/1.0")
    Observable<FloatAdsModel> getFloatAds(@Query("pos") int pos,
                                           @Query("cid") int cid,
                                           @Query("rid") int rid);
}
