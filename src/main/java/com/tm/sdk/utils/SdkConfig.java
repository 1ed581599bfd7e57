package com.tm.sdk.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Build-time settings of the proxy SDK. Hosts are empty until the app sets them.
 */
public class SdkConfig {
    /** The order-based ("pub") edition: 1. The special edition without orders would be 0. */
    private static final int EDITION = 1;
    private static final String BUILD_TIME = "20180517";

    public static boolean debugEnabled = false;
    public static String pmsHost = "";
    public static String defaultProxyHost = "";
    public static String summaryHost = "";
    public static String trafficHost = "";

    /** The names of the callback links, by the index Proxy.setWspxCallbackUrl reports them with. */
    public static final List<String> callbackNames = Arrays.asList("xiaowoOrderCheckCallback", "xiaowoEventCallback",
            "wspxNetOrderCallback", "wspxSmsOrderCallback", "wspxOrderCheckCallback", "wspxEventCallback");

    public static int getEdition() {
        return EDITION;
    }

    public static String getBuildTime() {
        return BUILD_TIME;
    }

    public static void setSummaryHost(String host) {
        summaryHost = host;
    }

    public static void setTrafficHost(String host) {
        trafficHost = host;
    }

    public static void setCommonHost(String host) {
        pmsHost = host;
    }
}
