/*
 * Drives whether a WebViewActivity shows its page or its error layout, based on WebView load
 * events, and screens each navigation before the WebView follows it. A boolean flag carries state
 * between the callbacks. onPageStarted sets it, onReceivedError clears it, and onPageFinished
 * reads it to choose which view to show. shouldOverrideUrlLoading handles callback and success
 * URLs itself. For any other URL it records a page type and the URL on the activity, then lets the
 * WebView load it.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.send.LogUtils;

import java.util.Locale;

class WebViewPageClient
extends WebViewClient {
    final WebViewActivity activity;
    /**
     * True from the start of a load until an error is reported. onPageFinished reads it, so an
     * error during a load leaves the error layout showing when the load ends.
     */
    boolean loading = false;

    WebViewPageClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (this.loading) {
            this.activity.webView.setVisibility(View.VISIBLE);
            this.activity.errorLayout.setVisibility(View.GONE);
            this.loading = true;
        } else if (!this.loading) {
            this.activity.webView.setVisibility(View.GONE);
            this.activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (!this.loading) {
            this.loading = true;
        }
        // The progress bar is optional on the activity, so it is only shown when present.
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        this.loading = false;
        this.activity.webView.setVisibility(View.GONE);
        this.activity.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView not to load the URL, so an empty or null URL is dropped
        // here.
        boolean empty = TextUtils.isEmpty(url);
        int pageType;
        if (empty) {
            return true;
        }
        LogUtils.logDebug("WebViewActivity", "souul:=" + url);
        // Locale.ENGLISH keeps the lowercasing independent of the device language, so the prefix
        // checks match the same way on every device.
        String lowerUrl = url.toLowerCase(Locale.ENGLISH);
        if (lowerUrl.startsWith("xiaowoordercheckcallback")) {
            this.activity.handleXiaowoCall(url);
            return true;
        }
        if (lowerUrl.startsWith("xiaowoclosecallback")) {
            this.activity.finish();
            return true;
        }
        if (url.contains("active_succ")) return true;
        if (url.contains("order_succ")) return true;
        if (url.contains("unorder_succ")) return true;
        if (url.contains("flowquery_succ")) {
            return true;
        }
        // The checks run in this order, so a URL containing both "activeUser" and "order" gets
        // type 2.
        if (url.contains("activeUser")) {
            pageType = 2;
        } else if (url.contains("order")) {
            pageType = 0;
        } else if (url.contains("unOrder")) {
            pageType = 1;
        } else if (url.contains("queryRelation")) {
            pageType = 3;
        } else {
            if (url.contains("active_succ")) {
                return true;
            }
            if (url.contains("order_succ")) {
                return true;
            }
            pageType = -1;
        }
        this.activity.pageType = pageType;
        this.activity.url = url;
        this.activity.updateTitle();
        // False lets the WebView load the URL itself, after the activity's page type, URL and
        // title have been updated.
        return false;
    }
}
