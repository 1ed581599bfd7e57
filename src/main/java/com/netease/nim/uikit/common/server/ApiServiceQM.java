/*
 * Declares a Retrofit service tied by the ApiConfig annotation to QmEnvironment. Its single call
 * form-posts a starmove update made of sid, gift uuid and gift action, and emits a
 * GeneralResponse.
 */
package com.netease.nim.uikit.common.server;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(QmEnvironment.class)
public interface ApiServiceQM {
    @FormUrlEncoded
    @POST("x/app/starmove/update")
    Observable<GeneralResponse> updateStarmoveStatus(@Field("sid") String sid, @Field("giftUuid") String giftUuid, @Field("giftAction") int giftAction);
}
