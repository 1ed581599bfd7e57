/*
 * Declares one Retrofit GET bound to UdataEnvironment that sends a caller-built map as query
 * parameters and returns a list of NobleWelcomeBean wrapped in GeneralUdataResponse.
 */
package com.cydezo.module.awesome;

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
public interface ApiServiceUData {

    //贵族欢迎词
    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<NobleWelcomeBean>>> getNobleWelcomeUdata(@QueryMap Map<String, String> body);

}
