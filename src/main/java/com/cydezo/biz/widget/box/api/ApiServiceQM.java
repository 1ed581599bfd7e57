package com.cydezo.biz.widget.box.api;

import com.cydezo.biz.widget.box.BaoXiangResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Treasure box requests.
 */
@ApiConfig(QmEnvironment.class)
public interface ApiServiceQM {
    /** Opens a box; data is the box as JSON (room, owner, key). */
    @FormUrlEncoded
    @POST("box/open")
    Observable<GeneralResponse<BaoXiangResult>> openLuckyDraw(@Field("data") String data);
}
