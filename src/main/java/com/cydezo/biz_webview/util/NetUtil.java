/*
 * Turns the text from NetworkUtils into an enum constant by exact match against each constant's
 * value.
 */
package com.cydezo.biz_webview.util;

import android.content.Context;

import com.cydezo.lib.util.NetworkUtils;

/**
 * The network type as pages are told it.
 */
public class NetUtil {
    public enum NetworkType {
        NONE("none"), WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), MOBILE_4G("4g"), MOBILE("mobile");

        public final String value;

        NetworkType(String value) {
            this.value = value;
        }
    }

    public static NetworkType getNetworkType(Context context) {
        String type = NetworkUtils.getNetworkType(context);
        for (NetworkType t : NetworkType.values()) {
            if (t.value.equals(type)) {
                return t;
            }
        }
        // Text matching no value, null included, falls back to MOBILE, so NONE comes back only for
        // exactly "none".
        return NetworkType.MOBILE;
    }
}
