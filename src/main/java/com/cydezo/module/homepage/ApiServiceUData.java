/*
 * Declares the data-query endpoints tied to UdataEnvironment, which return GeneralUdataResponse
 * rather than GeneralResponse. Every query parameter comes from the caller's map.
 */
package com.cydezo.module.homepage;

import com.cydezo.module.homepage.entity.TabBean;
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
public interface ApiServiceUData {

    @GET("udata/udata/getmultidata")
    Observable<GeneralUdataResponse<MultiDataModel>> fetchMultiData(@QueryMap Map<String, String> args);

    /**
     * This call and getNobleWelcomeUdata hit the same path. What comes back depends on the map the
     * caller sends, and Retrofit parses it into whichever list type the chosen method declares.
     */
    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<TabBean>>> fetchTabData(@QueryMap Map<String, String> fieldMap);

    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<NobleWelcomeBean>>> getNobleWelcomeUdata(@QueryMap Map<String, String> fieldMap);

}
