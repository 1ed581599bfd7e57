package com.cydezo.biz.core.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Opens H5 pages in the app's web view; served at "/app/browser/activity/service".
 */
public interface BrowserService extends IProvider {
    void openUrl(Context context, String url);

    /**
     * @param from where the page is opened from, passed on to the page for its logging
     */
    void openUrl(Context context, String url, int from);

    default void open(Context context, String url) {
        openUrl(context, url);
    }

    default void openPage(Context context, String url, int from) {
        openUrl(context, url, from);
    }
}
