// Stand-in for the Tencent X5 (TBS) web view SDK: wraps the system android.webkit web view.
package com.tencent.smtt.sdk;

import android.content.Context;

/** Cookies are written through by CookieManager.flush; sync only flushes. */
public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
