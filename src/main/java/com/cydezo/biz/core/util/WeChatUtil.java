/*
 * Asks the package manager for the package named by WECHAT_PACKAGE and reports whether it is
 * installed.
 */
package com.cydezo.biz.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** WeChat checks for login and share. */
public final class WeChatUtil {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WeChatUtil() {
    }

    public static boolean isWeChatInstalled(Context context) {
        // Any failure of the lookup, including a runtime error from the package manager, is
        // reported as not installed instead of being thrown.
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
