/*
 * Retrofit interface for the GAPI environment: WeChat binding, claiming a daily-task reward and
 * fetching the daily-task list.
 */
package com.dravavik.live.luckyredpacket.api;

import androidx.annotation.Keep;

import com.dravavik.live.luckyredpacket.beans.RPDailyTaskList;
import com.dravavik.live.mintv.model.RPTaskBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.GapiEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * ApiConfig with GapiEnvironment supplies the base URL that these absolute paths resolve against.
 */
@ApiConfig(GapiEnvironment.class)
@Keep
public interface ApiServiceGAPI {

    /**
     *  微信绑定
     * @param unionId 微信uid
     * @param sex 性别
     * @param nickname 昵称
     * @param avatarUrl 头像地址
     */
    @FormUrlEncoded
    @POST("/g/withdraw/bind/weixin")
    Observable<GeneralResponse<Object>> bindWX(@Field("unionid") String unionId,
                                               @Field("openid") String accessToken,
                                               @Field("gender") String sex,
                                               @Field("nickname") String nickname,
                                               @Field("iconurl") String avatarUrl);

    /**
     * Sends the task id as the task_id form field; DailyTaskApiProxy reads coin_num from the
     * returned RPTaskBean.
     */
    @FormUrlEncoded
    @POST("/g/daily-task/reward/receive")
    Observable<GeneralResponse<RPTaskBean>> receivceDailyTask(@Field("task_id") String id);


    /**
     * 每日任务列表
     *
     */
    @GET("/g/daily-task/list")
    Observable<GeneralResponse<RPDailyTaskList>> getDailyTaskList();
}
