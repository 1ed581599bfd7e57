package com.cydezo.lib.util;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * A navigation callback for ARouter that logs a route that was not found.
 */
public class NavCallbacks {

    public static NavCallback create() {
        return new NavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                LogUtil.tagWarn("ARouter", "route not found: " + postcard.getPath());
            }

            @Override
            public void onArrival(Postcard postcard) {
            }
        };
    }
}
