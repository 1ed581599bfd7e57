/*
 * Acts as an OkHttp interceptor that appends the client's user, session and device parameters to
 * every request URL and replaces the User-Agent header. Device values are read once in the
 * constructor and reused for each request. The network type, the shared-mode preference, the user
 * token and session, and a fresh trace id are read on every call. SyApiConfig adds it first among
 * its network interceptors.
 */
package com.cydezo.module.login;

import android.os.Build;

import account.UserInfoCache;

import com.cydezo.biz.core.util.UserAgent;
import com.cydezo.lib.util.DeviceIdUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求追加公共参数并替换User-Agent
 */
public class CommonParamsInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER = "User-Agent";
    private String channel;
    private String appVersion;
    private String osVersion;
    private String deviceModel;
    private String deviceId;
    private String androidId;
    private String oaid;

    /**
     * All fields are captured here once, so a later change to a device value is only picked up by
     * a new instance.
     */
    public CommonParamsInterceptor(String channel, String appVersion) {
        this.channel = channel;
        this.appVersion = appVersion;
        this.deviceModel = Build.DEVICE;
        this.deviceId = DeviceIdUtils.getDeviceId();
        this.androidId = DeviceIdUtils.getAndroidId();
        this.oaid = com.cydezo.biz.core.util.OaidHelper.getOaid();
        // For example, SDK level 30 gives "android_30".
        this.osVersion = "android_" + Build.VERSION.SDK_INT;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String network = NetworkUtils.getNetworkType();
        String sharedData = PrefsUtil.getInstance().getString("share_instance_data");
        String cvWithMode;
        // With appVersion "1.0" and channel "c", an empty or "0" preference gives "1.0_c", and a
        // preference of "5" gives "1.0T5_c".
        if (StringUtils.isEmpty(sharedData) || StringUtils.equals(sharedData, "0")) {
            cvWithMode = appVersion + "_" + channel;
        } else {
            cvWithMode = appVersion + "T" + sharedData + "_" + channel;
        }

        Request originalRequest = chain.request();
        // addQueryParameter appends rather than replaces, so query parameters already in the URL
        // stay there. traceId is a new UUID for each request.
        HttpUrl authorizedUrl = originalRequest.url().newBuilder()
                .addQueryParameter("toid", String.valueOf(UserInfoCache.getUid()))
                .addQueryParameter("token", UserInfoCache.getTokenOrStored())
                .addQueryParameter("sid", UserInfoCache.getSessionIdOrStored())
                .addQueryParameter("cv", cvWithMode)
                .addQueryParameter("ua", deviceModel)
                .addQueryParameter("dev", deviceId)
                .addQueryParameter("androidId", androidId)
                .addQueryParameter("oaid", oaid)
                .addQueryParameter("conn", network)
                .addQueryParameter("osversion", osVersion)
                .addQueryParameter("cid", "6")
                .addQueryParameter("traceId", UUID.randomUUID().toString())
                .build();
        // This runs as a network interceptor, after OkHttp may already have set a default
        // User-Agent, so removing it first leaves exactly one header.
        Request authRequest = originalRequest.newBuilder()
                .removeHeader(USER_AGENT_HEADER)
                .addHeader(USER_AGENT_HEADER, UserAgent.getUserAgent())
                .url(authorizedUrl)
                .build();
        return chain.proceed(authRequest);
    }
}
