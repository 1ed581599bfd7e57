/*
 * Creates Retrofit service implementations and plain GET calls from shared global settings. create
 * reads the service's @ApiConfig environment, falling back to SyEnvironment, and retrofit builds
 * one Retrofit per environment class and caches it. init and setTimeout clear that cache, so only
 * services created afterwards use the new settings; services created earlier keep their old
 * clients. Each client gets the current timeout for connect, read and write, the environment's own
 * setup and, when logging is on, a body-level logging interceptor.
 */
package tv.fennevel.api.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.env.BaseEnvironment;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.env.SyEnvironment;

/**
 * Makes the Retrofit services. A service's @ApiConfig names its environment, which gives the base
 * URL and sets up the OkHttp client; one Retrofit is kept per environment.
 */
public class ApiFactory {

    /**
     * This default with empty params lets create work before init; init replaces it.
     */
    private static ApiGlobalConfig config = new ApiGlobalConfig(new ApiGlobalConfig.ApiParams());
    private static long timeoutSeconds = 15;
    /**
     * Keyed by environment class, so all services of one environment share one Retrofit and its
     * OkHttp client.
     */
    private static final Map<Class<?>, Retrofit> retrofits = new ConcurrentHashMap<>();

    public static ApiGlobalConfig init(ApiGlobalConfig.ApiParams params) {
        config = new ApiGlobalConfig(params);
        retrofits.clear();
        return config;
    }

    public static ApiGlobalConfig getConfig() {
        return config;
    }

    /** Later services use the new timeout. */
    public static void setTimeout(long seconds) {
        timeoutSeconds = seconds;
        retrofits.clear();
    }

    /** A plain GET of url (e.g. an ad impression ping); the body is returned unread. */
    public static Single<ResponseBody> request(String url) {
        // Nothing runs until subscription, and then on the io scheduler; the url first goes
        // through EnvironmentConfig.serverUrl, and the client has timeouts and logging but no
        // environment setup.
        return Single.fromCallable(() -> {
            Response response = client(null).newCall(new Request.Builder().url(EnvironmentConfig.serverUrl(url)).build()).execute();
            // The body is returned for any HTTP status; the subscriber owns it and must close it
            // to free the connection.
            return response.body();
        }).subscribeOn(Schedulers.io());
    }

    public static <T> T create(Class<T> service) {
        ApiConfig apiConfig = service.getAnnotation(ApiConfig.class);
        Class<? extends BaseEnvironment> env = apiConfig != null ? apiConfig.value() : SyEnvironment.class;
        return retrofit(env).create(service);
    }

    private static Retrofit retrofit(Class<? extends BaseEnvironment> envClass) {
        Retrofit retrofit = retrofits.get(envClass);
        if (retrofit == null) {
            BaseEnvironment env;
            try {
                // newInstance needs an accessible no-argument constructor; a class without one
                // becomes an IllegalArgumentException that names it.
                env = envClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("bad environment " + envClass, e);
            }
            // The params in force now are given to the environment before its base URL and client
            // setup are read.
            env.setSettings(config.params);
            // Scalars is added first, so String and primitive responses are read as plain text and
            // everything else goes to Gson; the call adapter subscribes Rx calls on io by itself.
            retrofit = new Retrofit.Builder()
                    .baseUrl(env.baseUrl())
                    .client(client(env))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            retrofits.put(envClass, retrofit);
        }
        return retrofit;
    }

    private static OkHttpClient client(BaseEnvironment env) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (env != null) {
            env.setUp(client);
        }
        // Body level logs full request and response bodies for every call made through this
        // client.
        if (config.params.logEnabled) {
            client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        return client.build();
    }
}
