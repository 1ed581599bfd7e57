/*
 * Writes debug lines only while SdkConfig.debugEnabled is set; errors are logged every time, with
 * their throwable.
 */
package com.tm.sdk.utils;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        if (SdkConfig.debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
