/*
 * View contract adding the callback that receives LogoutPresenter's result code.
 */
package com.cydezo.module.setting.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * 退出登录
 */
public interface LogoutView extends ActivityBridge {
    void onLogoutResult(int result);
}
