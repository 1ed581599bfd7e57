package com.tm.sdk.utils;

import android.content.Context;

public class PreferenceUtil {
    /** A flag of the SDK's preferences; the default when there is no context yet. */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences("tm_sdk", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
