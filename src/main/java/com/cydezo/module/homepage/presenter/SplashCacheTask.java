/*
 * Downloads one splash asset from a URL, when run, to the splash folder under the app's storage
 * directory. On success it stores the current time in preferences under the file name and then
 * asks the owning presenter to clean its splash cache. On error it only builds a tag and message
 * string. The fields are fixed at construction, so each task serves exactly one download.
 */
package com.cydezo.module.homepage.presenter;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;

class SplashCacheTask implements Runnable {
    final String fileName;
    final HomePagePresenter owner;
    final String url;

    SplashCacheTask(HomePagePresenter presenter, String url, String fileName) {
        this.owner = presenter;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The target path joins the storage directory, "/splash/" and the file name, so "a.png"
        // lands at <storage dir>/splash/a.png.
        Downloader.download(this.url, PathUtils.getStorageDir(BaseApplication.getContext()) + "/splash/" + this.fileName, new Downloader.EmptyDownloadListener() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String tag = HomePagePresenter.TAG;
                String message = "onError: " + e.getMessage();
            }

            @Override
            public void onFinish() {
                // The base listener's onFinish runs first, and then the timestamp is written,
                // before the cleanup call.
                super.onFinish();
                String tag = HomePagePresenter.TAG;
                String message = "onFinish: success  " + SplashCacheTask.this.fileName;
                // Store the download time under the file name, then clean up old splash files
                PrefsUtil.getInstance().putLong(SplashCacheTask.this.fileName, System.currentTimeMillis());
                SplashCacheTask.this.owner.cleanSplashCache();
            }
        });
    }
}
