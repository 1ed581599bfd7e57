package com.cydezo.biz.strategy.game;

import android.content.Context;

/**
 * Starts APK downloads for pages bound to the download service.
 */
public interface DownloadCallback {
    void downloadApk(String fileName, String url);

    void startDownload(String apkUrl, Context context);
}
