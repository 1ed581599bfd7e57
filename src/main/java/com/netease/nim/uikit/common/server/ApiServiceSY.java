package com.netease.nim.uikit.common.server;

import com.dravavik.live.friend.model.MySkillListData;
import com.netease.nim.uikit.common.model.ImMsgRelationInfo;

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
 * The chat's own requests: following the other party, what the two may send each other, and the
 * other party's skills.
 */
@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    @FormUrlEncoded
    @POST("user/follow")
    Observable<GeneralResponse<Object>> follow(@Field("fuid") int fuid);

    @GET("user/im/relation")
    Observable<GeneralResponse<ImMsgRelationInfo>> checkReciverRelation(@Query("to_uid") int toUid);

    @GET("public/skill/list")
    Observable<GeneralResponse<MySkillListData>> getAnchorSkillList(@Query("owid") String owid);
}
