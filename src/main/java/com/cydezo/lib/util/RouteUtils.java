/*
 * Gives the ARouter callback that logs routes not found.
 */
package com.cydezo.lib.util;

import com.alibaba.android.arouter.facade.callback.NavCallback;

public class RouteUtils {

    public static NavCallback navCallback() {
        return NavCallbacks.create();
    }
}
