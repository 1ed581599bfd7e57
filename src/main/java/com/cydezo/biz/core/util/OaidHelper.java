package com.cydezo.biz.core.util;

/**
 * The device's OAID (open anonymous device id). No OAID provider is on this system, so it is
 * empty.
 */
public class OaidHelper {
    private static String oaid = "";

    public static String getOaid() {
        return oaid;
    }

    public static String getCachedChannel() {
        return oaid;
    }
}
