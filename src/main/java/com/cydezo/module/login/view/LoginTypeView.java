/*
 * Exposes the selected login type as an int, plus a back action.
 */
package com.cydezo.module.login.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface LoginTypeView extends ActivityBridge {
    int getLoginType();

    void onBack();
}
