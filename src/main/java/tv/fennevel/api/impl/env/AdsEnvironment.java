/*
 * Builds the ads client with a QueryParamInterceptor that takes no arguments, so settings go
 * unused here. The base URL follows the test flag on each call and passes through serverUrl for
 * the host override.
 */
package tv.fennevel.api.impl.env;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tv.fennevel.api.impl.interceptor.QueryParamInterceptor;

/** The ads API: user parameters on every request. */
public class AdsEnvironment extends BaseEnvironment {

    @Override
    protected void configureClient(OkHttpClient.Builder builder) {
        builder.addInterceptor(new QueryParamInterceptor());
    }

    @Override
    public HttpUrl baseUrl() {
        // HttpUrl.get throws IllegalArgumentException on an unparseable string. serverUrl returns
        // either a built HttpUrl or one of these fixed URLs, so this parses.
        return HttpUrl.get(EnvironmentConfig.serverUrl(EnvironmentConfig.isDebug() ? "http://test-ads.live.example/" : "https://ads.live.example/"));
    }
}
