package com.cydezo.biz.core.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.cydezo.lib.util.AppUtil;

/**
 * The user agent the app sends: its name and version with the system and device.
 */
public class UserAgent {

    /** For API requests. */
    public static String getUserAgent() {
        return "TUJI/" + AppUtil.getVersionCode() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** For web views: the system web view's agent followed by the app's. */
    public static String get(Context context) {
        String system;
        try {
            system = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            system = System.getProperty("http.agent", "");
        }
        return system + " " + getUserAgent();
    }
}
