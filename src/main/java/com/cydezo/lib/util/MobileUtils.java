package com.cydezo.lib.util;

import android.text.TextUtils;

/**
 * Phone numbers with a country calling code ("86" is China).
 */
public class MobileUtils {

    private static final String CHINA = "86";

    private static String bare(String code) {
        return code == null ? "" : code.replace("+", "").trim();
    }

    public static boolean isChinaCode(String code) {
        return TextUtils.isEmpty(bare(code)) || CHINA.equals(bare(code));
    }

    /**
     * "中国", "86" give "中国 +86".
     */
    public static String formatCountry(String country, String code) {
        return (country == null ? "" : country) + " +" + bare(code);
    }

    /**
     * Numbers of China stay as they are; others get their code in front ("1", "555" give "1555").
     */
    public static String withCountryCode(String mobile, String code) {
        return isChinaCode(code) ? mobile : bare(code) + mobile;
    }
}
