package com.cydezo.module.userpage.contract;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * The background / picture viewer page.
 */
public interface CheckUserBgView extends ActivityBridge {
}
