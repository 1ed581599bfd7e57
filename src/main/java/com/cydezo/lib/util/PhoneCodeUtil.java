package com.cydezo.lib.util;

/**
 * The country-code helpers of MobileUtils under the names some callers use.
 */
public class PhoneCodeUtil extends MobileUtils {

    public static boolean isChina(String code) {
        return isChinaCode(code);
    }

    public static String joinMobile(String mobile, String code) {
        return withCountryCode(mobile, code);
    }
}
