package com.cydezo.biz.core.config;

/**
 * Which variant of the app this build is: the alternate variant uses its own banner templates.
 */
public class AppVariant {
    public static final String ALTERNATE_FLAVOR = "alternate";

    public static boolean isAlternate() {
        return ALTERNATE_FLAVOR.equals(DebugConfig.getFlavor());
    }
}
