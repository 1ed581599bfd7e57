package com.cydezo.module.search.http;

import com.cydezo.module.search.model.SearchResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryName;
import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {
    /**
     * params is an already encoded query string (page, key, size, categoryId, type, uid), sent
     * as it is.
     */
    @GET("x/app/search")
    Observable<GeneralResponse<SearchResult>> getSearchResult(@QueryName(encoded = true) String params);
}
