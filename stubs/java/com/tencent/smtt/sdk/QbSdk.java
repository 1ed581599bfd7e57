// Stand-in for the Tencent X5 (TBS) web view SDK: wraps the system android.webkit web view.
package com.tencent.smtt.sdk;

import android.content.Context;

/** X5 core facts: no X5 core is installed, so version 0. */
public class QbSdk {
    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static void initX5Environment(Context context, Object callback) {
    }
}
