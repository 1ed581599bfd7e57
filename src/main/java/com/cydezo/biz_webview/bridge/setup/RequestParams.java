/*
 * Assembles the flat string map of common request parameters handed to pages. It holds account ids
 * and token, channel, device, network and OS fields, then adds a nonce, a signature and, in debug
 * builds, a debug key.
 */
package com.cydezo.biz_webview.bridge.setup;

import android.content.Context;
import android.os.Build;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DeviceIdUtil;
import com.cydezo.lib.util.NetworkUtils;

import account.UserInfoCache;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import tv.fennevel.api.impl.interceptor.HeaderInterceptor;

public class RequestParams {
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("toid", String.valueOf(UserInfoCache.getUidOrZero()));
        params.put("token", UserInfoCache.getTokenOrStored());
        params.put("sid", UserInfoCache.getSessionIdOrStored());
        // cv is the channel with "_1.0" appended; osversion becomes, for example, "android_30" on
        // API level 30.
        params.put("cv", BaseApplication.getChannel() + "_1.0");
        params.put("ua", Build.DEVICE);
        params.put("dev", DeviceIdUtil.getDeviceId());
        // Any network that is not Wi-Fi, including no connection, is reported as "3G".
        params.put("conn", NetworkUtils.isWifi() ? "WIFI" : "3G");
        params.put("osversion", "android_" + Build.VERSION.SDK_INT);
        params.put("cid", "6");
        addSecurityParams(params, context);
        return params;
    }

    /**
     * Adds to the given map in place; the returned map is that same object, and the caller ignores
     * it. If NoSuchAlgorithmException is thrown, no keys are added from the failing call onward,
     * so a nonce that cannot be created leaves out both nonce and sign.
     */
    private static Map<String, String> addSecurityParams(Map<String, String> params, Context context) {
        try {
            params.put("nonce", HeaderInterceptor.createNonce());
            params.put("sign", DeviceUtils.getSign(context));
            if (DebugConfig.isDebug(context)) {
                params.put("debug", "");
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return params;
    }
}
