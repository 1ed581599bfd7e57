/*
 * View contract a presenter drives for the awesome screen: empty and loading states, the room id,
 * refreshes and an enabled check.
 */
package com.cydezo.module.awesome.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface AwesomeView extends ActivityBridge {
    void showEmpty();

    void showLoading();

    void hideLoading();

    String getRoomId();

    void refreshData();

    Boolean checkEnabled();
}
