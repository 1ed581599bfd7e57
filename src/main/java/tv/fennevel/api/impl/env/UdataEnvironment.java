/*
 * Configures the udata client with a user-agent interceptor only. Its host follows the test flag
 * and any app.server override.
 */
package tv.fennevel.api.impl.env;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tv.fennevel.api.impl.interceptor.UserAgentInterceptor;

/** The config data (udata) API. */
public class UdataEnvironment extends BaseEnvironment {

    @Override
    protected void configureClient(OkHttpClient.Builder builder) {
        // No settings are read here, so setSettings has no effect on this client.
        builder.addInterceptor(new UserAgentInterceptor());
    }

    @Override
    public HttpUrl baseUrl() {
        return HttpUrl.get(EnvironmentConfig.serverUrl(EnvironmentConfig.isDebug() ? "http://test-udata.live.example/" : "https://udata.live.example/"));
    }
}
