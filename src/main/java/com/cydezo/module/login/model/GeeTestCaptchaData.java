package com.cydezo.module.login.model;

/**
 * Reply of auth/getCaptcha, the parameters the captcha dialog starts with.
 */
public class GeeTestCaptchaData {
    public int success;
    public String gt;
    public String challenge;
    public String new_captcha;
}
