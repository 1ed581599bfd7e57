/*
 * Hands out the ARouter callback that logs routes not found.
 */
package com.cydezo.lib.util;

import com.alibaba.android.arouter.facade.callback.NavCallback;

public class NavigationHelper {

    public static NavCallback obtain() {
        return NavCallbacks.create();
    }
}
