package com.cydezo.module.awesome;

import com.cydezo.biz.core.model.NewRoomInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Calls of the awesome and h5 pages on QmEnvironment.
 */
@ApiConfig(QmEnvironment.class)
public interface ApiServiceQM {

    /**
     * A room's info; the room id is sent under the query key uid.
     */
    @GET("x/room/info/get")
    Observable<GeneralResponse<NewRoomInfoModel>> getRoomInfo(@Query("uid") String roomId);

    /**
     * Reports once that the user has turned the push notifications on.
     */
    @GET("x/user/setting/push")
    Observable<GeneralResponse<Object>> reportSettingPush();
}
