/*
 * About-us screen contract: ActivityBridge plus saving a network timeout.
 */
package com.cydezo.module.setting.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * 关于我们
 */
public interface AboutUsView extends ActivityBridge {
    void saveNetworkTimeout(long timeout);
}
