/*
 * Declares Retrofit endpoints bound by the ApiConfig annotation to the SY environment, covering
 * user lookups, following, reporting, room management and block checks. Each call returns an
 * RxJava Observable, mostly wrapping the body in GeneralResponse.
 */
package com.cydezo.biz.usercard.service;

import androidx.annotation.Keep;

import com.cydezo.biz.core.model.NewRoomInfoExtendModel;
import com.cydezo.biz.usercard.model.ForbidModel;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import la.shanggou.live.models.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(SyEnvironment.class)
@Keep
public interface ApiServiceSY {

    /**
     * In the report type codes, the tens digit picks the source and the units digit picks the
     * category. The sources are 0 for live room, 10 for user page and 20 for playback. The
     * categories run other, porn, political, ad and abuse, so 13 is an ad report from a user page.
     */
    int REPORT_TYPE_OTHER_LIVE = 0;
    int REPORT_TYPE_PORNO_LIVE = 1;
    int REPORT_TYPE_POLITICAL_LIVE = 2;
    int REPORT_TYPE_AD_LIVE = 3;
    int REPORT_TYPE_ABUSE_LIVE = 4;

    int REPORT_TYPE_OTHER_USER_PAGE = 10;
    int REPORT_TYPE_PORNO_USER_PAGE = 11;
    int REPORT_TYPE_POLITICAL_USER_PAGE = 12;
    int REPORT_TYPE_AD_USER_PAGE = 13;
    int REPORT_TYPE_ABUSE_USER_PAGE = 14;

    int REPORT_TYPE_OTHER_PLAYBACK = 20;
    int REPORT_TYPE_PORNO_PLAYBACK = 21;
    int REPORT_TYPE_POLITICAL_PLAYBACK = 22;
    int REPORT_TYPE_AD_PLAYBACK = 23;
    int REPORT_TYPE_ABUSE_PLAYBACK = 24;

    @GET("public/room/user/info")
    Observable<GeneralResponse<User>> getUserInfo(@Query("uid") int ouid, @Query("owid") int owid);

    @FormUrlEncoded
    @POST("user/follow")
    Observable<GeneralResponse<Object>> follow(@Field("fuid") int fuid);

    /**
     * Unlike follow, which posts the uid as a form int, unfollow sends it as a String query on a
     * GET.
     */
    @GET("user/unfollow")
    Observable<GeneralResponse<Object>> unfollow(@Query("fuid") String fuid);

    @FormUrlEncoded
    @POST("user/inform/room/manage")
    Observable<GeneralResponse> roomManage(@Field("toUid") int toUid, @Field("owid") int owid, @Field("type") int type);

    @FormUrlEncoded
    @POST("user/report")
    Observable<GeneralResponse> report(@Field("uid") int owid, @Field("type") int type);

    @POST("user/noble/forbidJoin")
    Observable<ForbidModel> forbid(@QueryMap Map<String, String> params);

    @GET("x/room/info/extend")
    Observable<GeneralResponse<NewRoomInfoExtendModel>> getRoomInfoExtend(@Query("uid") int uid);

    /**
     * UserCardDialog2 reads the isBlock code from this reply. A value of 0 means no block, 1 that
     * the target is in the caller's blacklist, 2 that the caller is in the target's, and 3 both.
     */
    @FormUrlEncoded
    @POST("user/isblock")
    Observable<GeneralResponse<IsBlockData>> isblock(@Field("buid") String buid);

    @Retention(RetentionPolicy.SOURCE)
    @interface ReportType {
    }
}
