package com.cydezo.biz.strategy.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import c.d.a.a.f.a_2;

import java.io.File;

@SuppressLint("CutPasteId")
public class AvatarUploader {
    public static final String DEFAULT_TEXT = "您的管理域名";
    public static final String UPDATE_AVATAR_URL = "http://test-live.example/user/updateAvatar";

    /**
     * Passes null as the fourth argument and hands listener through unchanged.
     */
    public static void upload(Context context, String token, File file, a_2 listener) {
        com.chinanetcenter.wcs.android.api.b_2.a(context, token, file, null, listener);
    }
}
