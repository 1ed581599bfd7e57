/*
 * Retrofit service whose calls are tied by ApiConfig to QmEnvironment, covering home data, room
 * info, hot-repair patches, sign-in and a push report. Each returns an RxJava Observable of a
 * response wrapper, so no request is sent until a caller subscribes.
 */
package com.cydezo.biz.strategy;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.dravavik.live.mintv.model.MultiDataModel;
import com.dravavik.live.mintv.model.PatchListModel;
import com.dravavik.live.mintv.model.SigninInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralApiUdataResponse;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(QmEnvironment.class)
public interface HomeApi {

    @GET("x/app/index/getUdata")
    Observable<GeneralApiUdataResponse<MultiDataModel>> getUdata(@Query("cate") String cate);

    @GET("x/room/info/get")
    Observable<GeneralResponse<NewRoomInfoModel>> getRoomInfo(@Query("uid") int uid);

    /**
     * Shares its path with UserApi.getAppConfig but is read as a PatchListModel.
     */
    @GET("x/config/app/hot/repair")
    Observable<GeneralResponse<PatchListModel>> getHotRepair(@Query("appVersion") String appVersion);

    /**
     * FormUrlEncoded is needed for the Field parameters; the four values go as a form body.
     */
    @FormUrlEncoded
    @POST("x/sign/new")
    Observable<GeneralResponse<SigninInfo>> signIn(@Field("sid") String sid, @Field("deviceId") String deviceId,
                                                   @Field("platform") String platform, @Field("appver") String appver);

    @GET("x/task/push/report")
    Observable<GeneralResponse<Object>> reportPush();

}
