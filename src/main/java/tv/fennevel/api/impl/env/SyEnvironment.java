/*
 * Signs main-API requests through a SignInterceptor. The base URL follows the test flag and goes
 * through serverUrl so the app.server property can redirect it.
 */
package tv.fennevel.api.impl.env;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tv.fennevel.api.impl.interceptor.SignInterceptor;

/** The main app API: signed requests. */
public class SyEnvironment extends BaseEnvironment {

    @Override
    protected void configureClient(OkHttpClient.Builder builder) {
        builder.addInterceptor(new SignInterceptor());
    }

    @Override
    public HttpUrl baseUrl() {
        // In each environment this is the same host as EnvironmentConfig.API_URL.
        return HttpUrl.get(EnvironmentConfig.serverUrl(EnvironmentConfig.isDebug() ? "http://test-api.test2.live.example/" : "https://api.live.example/"));
    }
}
