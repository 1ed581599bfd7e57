package com.cydezo.lib.util;

public class SignUtil {

    /**
     * The signature of the request parameters: their MD5.
     */
    public static String sign(String params) {
        return HashUtils.digest(params);
    }
}
