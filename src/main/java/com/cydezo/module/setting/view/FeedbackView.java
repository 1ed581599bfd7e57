/*
 * View contract that adds the typed feedback text getter to ActivityBridge.
 */
package com.cydezo.module.setting.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

/**
 * 反馈界面
 */
public interface FeedbackView extends ActivityBridge {
    String getFeedbackContent();
}
