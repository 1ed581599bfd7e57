package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * First step of password recovery: the screen that holds the mobile number.
 */
public interface ForgetPasswordView extends ActivityBridge {
    String getMobile();
}
