/*
 * Contract for a screen that can show and hide a progress indicator.
 */
package com.cydezo.module.userpage.contract;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface ProgressView extends ActivityBridge {

    void showProgress();

    void hideProgress();

}
