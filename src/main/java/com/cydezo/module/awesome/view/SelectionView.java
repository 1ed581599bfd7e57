/*
 * View contract whose showState takes a mode int, with four constants, 1 through 4, declared here.
 */
package com.cydezo.module.awesome.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface SelectionView extends ActivityBridge {

    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;
    int MODE_FOUR = 4;

    void showState(int mode);
}
