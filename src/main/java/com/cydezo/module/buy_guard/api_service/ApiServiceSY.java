package com.cydezo.module.buy_guard.api_service;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Guard purchase: a guard is sent as a gift (gid) for a number of months; the server charges the
 * diamonds and answers code 10 when the balance is too low.
 */
@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    @FormUrlEncoded
    @POST("user/gift/send")
    Observable<GeneralResponse<Object>> sendGuard(@Field("toUid") int toUid,
                                                  @Field("gid") int gid,
                                                  @Field("count") int count,
                                                  @Field("from") int from);
}
