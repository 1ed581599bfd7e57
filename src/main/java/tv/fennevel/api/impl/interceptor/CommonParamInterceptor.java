/*
 * Appends a fixed set of user, app, device and network query parameters to the URL of each request
 * passing through this OkHttp interceptor, and replaces its User-Agent header. Device and build
 * values are read once in the constructor and reused for every request. The user's id, token and
 * session, the connection type, the device id and a new random trace id are read again on each
 * call. The rewritten request is then handed down the chain.
 */
package tv.fennevel.api.impl.interceptor;

import android.os.Build;

import com.cydezo.biz.core.util.OaidHelper;
import com.cydezo.biz.core.util.UserAgent;
import com.cydezo.lib.util.AppInitHelper;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.device.DeviceIdUtils;

import java.io.IOException;
import java.util.UUID;

import account.UserInfoCache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把常用指定参数添加到Api Request的Url上面
 * toid,token,sid,cv,ua,dev,androidId,oaid,conn,osversion,cid,from,traceId,imei
 */
public class CommonParamInterceptor implements Interceptor {

    private static final String userAgentHeader = "User-Agent";      //UA头

    private String appVersion;      //版本号
    private String channel;         //渠道号
    private String device;          //设备代号 Build.DEVICE
    private String deviceInfo;      //设备型号
    private String androidId;       //安卓序列号
    private String oaid;            //OAID
    private String osVersion;       //系统版本 android_SDK版本号

    /**
     * appVersion and channel are used only in the cv parameter, where they are joined as
     * channel_version, e.g. "ch1" and "2.0" give "ch1_2.0". A null argument shows up there as the
     * text "null".
     */
    public CommonParamInterceptor(String appVersion, String channel) {
        this.appVersion = appVersion;
        this.channel = channel;
        this.device = Build.DEVICE;
        this.deviceInfo = DeviceUtils.getDeviceModel();
        this.androidId = DeviceUtils.getAndroidId();
        this.oaid = OaidHelper.getOaid();
        this.osVersion = "android_" + Build.VERSION.SDK_INT;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String connType = NetworkUtils.getConnType();
        Request request = chain.request();
        HttpUrl originUrl = request.url();

        // addQueryParameter appends rather than replaces, so a key already in the URL, such as a
        // sid passed by the caller, ends up in the query twice.
        HttpUrl.Builder builder = originUrl.newBuilder();
        //用户ID
        builder.addQueryParameter("toid", String.valueOf(UserInfoCache.getUid()));
        //用户Token
        builder.addQueryParameter("token", UserInfoCache.getTokenOrStored());
        //用户Session
        builder.addQueryParameter("sid", UserInfoCache.getSessionIdOrStored());
        //版本信息，渠道_版本号
        builder.addQueryParameter("cv", channel + "_" + appVersion);
        //设备代号 Build.DEVICE
        builder.addQueryParameter("ua", device);
        //设备型号
        builder.addQueryParameter("dev", deviceInfo);
        //安卓序列号
        builder.addQueryParameter("androidId", androidId);
        //OAID
        builder.addQueryParameter("oaid", oaid);
        //设备connType:wifi,2/3/4g等
        builder.addQueryParameter("conn", connType);
        //系统版本 android_SDK版本号
        builder.addQueryParameter("osversion", osVersion);
        builder.addQueryParameter("cid", "6");

        builder.addQueryParameter("from", "tuji_jisu");
        // A new UUID is drawn on every call, so no two requests carry the same trace id.
        String traceId = UUID.randomUUID().toString();
        builder.addQueryParameter("traceId", traceId);

        //设备唯一id
        builder.addQueryParameter("imei", DeviceIdUtils.getImei(AppInitHelper.getContext()));

        // Removing before adding leaves exactly one User-Agent header, the shared UserAgent value,
        // whatever the caller set.
        Request newRequest = request.newBuilder()
                .removeHeader(userAgentHeader)
                .addHeader(userAgentHeader, UserAgent.getUserAgent())
                .url(builder.build())
                .build();

        return chain.proceed(newRequest);
    }
}
