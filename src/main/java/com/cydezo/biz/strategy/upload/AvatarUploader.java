/*
 * Hands a file, an upload token and a listener to the FileUploader library in one static call,
 * passing null as its fourth argument, so results reach the caller only through that listener.
 */
package com.cydezo.biz.strategy.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import java.io.File;

@SuppressLint("CutPasteId")
public class AvatarUploader {
    public static final String DEFAULT_TEXT = "您的管理域名";
    public static final String UPDATE_AVATAR_URL = "http://test-live.example/user/updateAvatar";

    public static void upload(Context context, String token, File file, FileUploaderListener listener) {
        FileUploader.upload(context, token, file, null, listener);
    }
}
