/*
 * Configures the OkHttp client and base URL for services that name this class. Four network
 * interceptors are added, and ApiEnvironment.isProduction chooses the base host.
 */
package com.cydezo.module.login;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tv.fennevel.api.ApiEnvironment;
import tv.fennevel.api.impl.env.BaseEnvironment;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.interceptor.AuthInterceptor;
import tv.fennevel.api.impl.interceptor.CacheInterceptor;
import tv.fennevel.api.impl.interceptor.HeaderInterceptor;

public class SyApiConfig extends BaseEnvironment {

    public static final String PRODUCT_CODE = "SY";

    @Override
    protected void configureClient(OkHttpClient.Builder builder) {
        // Network interceptors run in the order they are added, so CommonParamsInterceptor
        // rewrites the URL and User-Agent before the header, auth and cache interceptors see the
        // request.
        builder.addNetworkInterceptor(
                new CommonParamsInterceptor(settings.channel, settings.appVersion))
                .addNetworkInterceptor(new HeaderInterceptor())
                .addNetworkInterceptor(new AuthInterceptor())
                .addNetworkInterceptor(new CacheInterceptor());
    }

    @Override
    public HttpUrl baseUrl() {
        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
        if (ApiEnvironment.isProduction) {// 正式环境
            httpUrlBuilder.scheme("https")
                    .host("api.live.example");
        } else {
            httpUrlBuilder.scheme("http")
                    .host("test-api.test2.live.example");
        }

        // The host set in the app settings, when there is one, replaces the fixed one.
        return HttpUrl.get(EnvironmentConfig.serverUrl(httpUrlBuilder.build().toString()));
    }
}
