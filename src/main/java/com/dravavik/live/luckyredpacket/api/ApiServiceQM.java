package com.dravavik.live.luckyredpacket.api;

import androidx.annotation.Keep;

import com.dravavik.live.luckyredpacket.beans.RPNewTaskList;
import com.dravavik.live.luckyredpacket.beans.RPShowTaskNew;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * The new-user task red packet: whether to show it, receiving it and the new-user task list.
 */
@ApiConfig(QmEnvironment.class)
@Keep
public interface ApiServiceQM {

    @GET("x/task/new/isShow")
    Observable<GeneralResponse<RPShowTaskNew>> getTaskIsNew();

    @POST("x/task/new/receive")
    Observable<GeneralResponse<Object>> receiveNewTask();

    @GET("x/task/new/list")
    Observable<GeneralResponse<RPNewTaskList>> getNewTaskList();
}
