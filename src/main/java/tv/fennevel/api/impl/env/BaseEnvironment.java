package tv.fennevel.api.impl.env;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tv.fennevel.api.ApiGlobalConfig;

/** One server environment: its base URL and how its OkHttp client is set up. */
public abstract class BaseEnvironment {

    /** The app-wide API settings, set by ApiFactory. */
    protected ApiGlobalConfig.ApiParams settings = new ApiGlobalConfig.ApiParams();

    public void setSettings(ApiGlobalConfig.ApiParams settings) {
        this.settings = settings;
    }

    /** Lets the environment add its interceptors to the client. */
    public OkHttpClient.Builder setUp(OkHttpClient.Builder builder) {
        configureClient(builder);
        return builder;
    }

    protected abstract void configureClient(OkHttpClient.Builder builder);

    public abstract HttpUrl baseUrl();
}
