/*
 * Supplies mobile, password and captcha text for a password login and exposes a submit action.
 */
package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * <b>功能描述：密码登陆view </b><br/>
 */
public interface PasswordLoginView extends ActivityBridge {
    String getMobile();

    String getPassword();

    String getCaptcha();

    void submit();
}
