/*
 * Lets another component reload the page in an open WebViewActivity by broadcasting the reload
 * action with a url and a page type extra. The receiver writes straight into the activity's
 * package-private fields and relies on initView having already created webView and errorLayout.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.log.send.LogUtils;

class ReloadReceiver extends BroadcastReceiver {
    final WebViewActivity activity;

    ReloadReceiver(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the reload action is handled; WebViewActivity registers this receiver with the same
        // action string.
        if (intent.getAction().equals("com.unicom.xiaowo.inner.core.ui.reload.webview")) {
            String url = intent.getStringExtra("url");
            int pageType = intent.getIntExtra("pageType", 0);

            try {
                LogUtils.logInfo("WebViewActivity", "loadUrl pageType = " + pageType);
                LogUtils.logDebug("WebViewActivity", "loadUrl reload = " + url);
                activity.webView.clearCache(true);
                // A missing or empty url shows the error layout instead of loading, the same
                // choice onResume makes on the first load.
                if (TextUtils.isEmpty(url)) {
                    activity.errorLayout.setVisibility(View.VISIBLE);
                    activity.webView.setVisibility(View.GONE);
                } else {
                    activity.errorLayout.setVisibility(View.GONE);
                    activity.webView.setVisibility(View.VISIBLE);
                    activity.webView.loadUrl(url);// 加载h5页面
                }
                // pageType must be stored before updateTitle so the title bar reflects the new
                // page.
                activity.pageType = pageType;

                //写入当前url
                activity.url = url;

                activity.updateTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
