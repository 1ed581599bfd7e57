/*
 * Contract for a screen that supplies the text to be shared.
 */
package com.cydezo.module.userpage.contract;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface ShareContentView extends ActivityBridge {

    String getShareContent();

}
