/*
 * Retrofit service under UdataEnvironment whose two GET calls take every query parameter from a
 * caller-built map and wrap results in GeneralUdataResponse, as a MultiDataModel or a list of
 * NobleWelcomeBean.
 */
package com.cydezo.biz.strategy;

import com.dravavik.live.mintv.model.MultiDataModel;
import com.dravavik.live.mintv.model.NobleWelcomeBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.UdataEnvironment;
import tv.fennevel.api.impl.model.GeneralUdataResponse;

@ApiConfig(UdataEnvironment.class)
public interface UdataApi {

    /**
     * 获取多维度数据
     */
    @GET("udata/udata/getmultidata")
    Observable<GeneralUdataResponse<MultiDataModel>> getMultiData(@QueryMap Map<String, String> params);

    /**
     * 获取贵族欢迎数据
     */
    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<NobleWelcomeBean>>> getNobleWelcomeUdata(@QueryMap Map<String, String> params);
}
