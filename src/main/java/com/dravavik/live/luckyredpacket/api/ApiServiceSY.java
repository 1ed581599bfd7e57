/*
 * Retrofit interface for the SY environment: red-packet history, a packet's receive history, its
 * status, claiming it, and the push setting.
 */
package com.dravavik.live.luckyredpacket.api;

import androidx.annotation.Keep;

import com.dravavik.live.luckyredpacket.beans.RPMessageList;
import com.dravavik.live.luckyredpacket.beans.RPOpenInfo;
import com.dravavik.live.luckyredpacket.beans.RPRevecieHistory;
import com.dravavik.live.mintv.model.RPMessageInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Paths here have no leading slash, so Retrofit resolves them relative to the base URL path from
 * SyEnvironment.
 */
@ApiConfig(SyEnvironment.class)
@Keep
public interface ApiServiceSY {

    /**
     * Sends limit and a created_at timestamp as query parameters.
     */
    @GET("api/laisee/history")
    Observable<GeneralResponse<RPMessageList>> getLuckyRedPacktHistory(@Query("limit") int limit,
                                                                       @Query("created_at") long timestamp);

    /**
     * The packet id fills the path segment, and page selects the page of receive records.
     */
    @GET("api/laisee/{id}/history")
    Observable<GeneralResponse<RPRevecieHistory>> getLuckyRedPacktReceiveHistory(@Path("id") String redId,
                                                                                 @Query("page") int page);

    @GET("api/laisee/{id}")
    Observable<GeneralResponse<RPMessageInfo>> getLuckyRedPacktStatus(@Path("id") String redId);

    /**
     * Claims the packet named by the path id, with sid sent as a form field.
     */
    @FormUrlEncoded
    @POST("api/laisee/{id}")
    Observable<GeneralResponse<RPOpenInfo>> receiveLuckyRedPackt(@Path("id") String redId,
                                                                 @Field("sid") String sid);


    /**
     * Returns a raw GeneralResponse, so any data in the body is untyped.
     */
    @FormUrlEncoded
    @POST("user/push/coinswitch")
    Observable<GeneralResponse> setLuckyRedPacketPush(@Field("flag") int push);
}
