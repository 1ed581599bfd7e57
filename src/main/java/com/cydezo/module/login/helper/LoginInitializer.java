package com.cydezo.module.login.helper;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

/**
 * Readies the third-party sign-in SDK before a login screen offers it.
 */
public class LoginInitializer {

    public static void init(Context context) {
        UMShareAPI.get(context.getApplicationContext());
    }
}
