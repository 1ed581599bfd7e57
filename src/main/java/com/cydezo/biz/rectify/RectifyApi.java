/*
 * Declares two Retrofit calls of room rectification: a GET of a room's rectification material by
 * owid, and a form POST that reports a user id.
 */
package com.cydezo.biz.rectify;

import com.cydezo.biz.rectify.model.RectifyInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * owid is an Integer, so a null room id makes Retrofit leave the query parameter out. syncUser's
 * GeneralResponse carries no typed body.
 */
@ApiConfig(SyEnvironment.class)
public interface RectifyApi {

    /** 房间整流信息 */
    @GET("room/rectify/info")
    Observable<GeneralResponse<RectifyInfo>> fetchRectify(@Query("owid") Integer owid);

    /** 同步用户所在房间 */
    @FormUrlEncoded
    @POST("room/rectify/sync")
    Observable<GeneralResponse> syncUser(@Field("uid") int uid);
}
