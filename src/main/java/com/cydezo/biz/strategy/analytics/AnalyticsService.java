/*
 * Retrofit interface for three report calls, each posting to a path relative to the service's base
 * URL with headers passed per call. uploadEvents sends an EventRequest as the body through the
 * Retrofit converter; the other two send the map as form fields.
 */
package com.cydezo.biz.strategy.analytics;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The analytics report endpoints.
 */
public interface AnalyticsService {
    /**
     * The raw ResponseBody is returned, so the caller reads and closes it.
     */
    @POST("log/events")
    Call<ResponseBody> uploadEvents(@Body EventRequest request, @HeaderMap Map<String, String> headers);

    /**
     * Each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("log/event")
    Call<ResponseBody> reportEvent(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("log/legacy")
    Call<ResponseBody> reportLegacyEvent(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);
}
