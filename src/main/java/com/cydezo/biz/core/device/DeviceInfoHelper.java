package com.cydezo.biz.core.device;

import android.os.Build;

/** Short text describing the device for server requests. */
public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    /** "MANUFACTURER MODEL" with spaces encoded, e.g. "Google_Pixel_5". */
    public static String getDeviceTag() {
        String tag = (Build.MANUFACTURER + " " + Build.MODEL).trim();
        return tag.replace(' ', '_');
    }
}
