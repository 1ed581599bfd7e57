/*
 * Three Retrofit GETs on the same udata path that differ only in the element type the reply list
 * is read into: hot words, the default word or hot anchors. The caller's query map chooses which
 * data set the server returns, so the map and the method must match. The base host comes from
 * UdataEnvironment.
 */
package com.cydezo.module.search.http;

import com.cydezo.module.search.model.SearchDefaultBean;
import com.cydezo.module.search.model.SearchHotAnchor;
import com.cydezo.module.search.model.SearchHotWord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.UdataEnvironment;
import tv.fennevel.api.impl.model.GeneralUdataResponse;

/** The configured search data (hot words, default word, hot anchors); the key in params picks which. */
@ApiConfig(UdataEnvironment.class)
public interface ApiInterfaceUdata {
    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<SearchHotWord>>> getHotWordData(@QueryMap Map<String, String> params);

    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<SearchDefaultBean>>> getSearchDefaultData(@QueryMap Map<String, String> params);

    @GET("udata/udata/getdata")
    Observable<GeneralUdataResponse<List<SearchHotAnchor>>> getHotAnchorData(@QueryMap Map<String, String> params);
}
