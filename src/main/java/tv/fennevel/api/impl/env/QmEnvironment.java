/*
 * Gives the site API client a CommonParamInterceptor built from the app version and channel in
 * settings. Its base URL is picked by the test flag and rewritten by serverUrl when the app.server
 * property is set.
 */
package tv.fennevel.api.impl.env;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tv.fennevel.api.impl.interceptor.CommonParamInterceptor;

/** The site API: common parameters on every request. */
public class QmEnvironment extends BaseEnvironment {

    @Override
    protected void configureClient(OkHttpClient.Builder builder) {
        // Values are captured now, when setUp runs, so a later setSettings does not reach an
        // already built client.
        builder.addInterceptor(new CommonParamInterceptor(settings.appVersion, settings.channel));
    }

    @Override
    public HttpUrl baseUrl() {
        return HttpUrl.get(EnvironmentConfig.serverUrl(EnvironmentConfig.isDebug() ? "http://test-www.live.example/" : "https://www.live.example/"));
    }
}
