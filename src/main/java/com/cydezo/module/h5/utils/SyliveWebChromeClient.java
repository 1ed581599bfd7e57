package com.cydezo.module.h5.utils;

import android.app.Activity;
import android.content.Intent;

import com.cydezo.biz_webview.BaseQMX5WebView;

/**
 * Chrome client of the app's web pages. It keeps the hosting activity for the page's requests
 * that come back through the activity's results.
 */
public class SyliveWebChromeClient extends BaseQMX5WebView.ChromeClient {
    protected final Activity activity;

    public SyliveWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the result belonged to a request of this client. The web view here starts no such
     * request (no file chooser), so every result is left to the activity.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
