package com.cydezo.module.login.helper;

import com.cydezo.module.login.SyApiConfig;

/**
 * Addresses of the two captcha steps, on the app's own API host: the first fetches the
 * captcha parameters, the second posts the verified login.
 */
public class ApiConfig2 {

    public static String getApi1Url() {
        return new SyApiConfig().baseUrl().resolve("auth/getCaptcha").toString();
    }

    public static String getApi2Url() {
        return new SyApiConfig().baseUrl().resolve("auth/login/password").toString();
    }
}
