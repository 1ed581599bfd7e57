/*
 * Forwards WebView loading progress to the activity's progress bar and hides the bar once loading
 * is nearly complete.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final WebViewActivity activity;
    ProgressChromeClient(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // progressBar exists only when a custom title bar supplied a progressId, so it may be null
        // here.
        if (null != activity.progressBar) {
            activity.progressBar.setProgress(newProgress);
        }

        // Above 98 the bar is hidden; nothing in this class makes it visible again for later
        // loads.
        if (newProgress > 98 && null != activity.progressBar) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        String info = "onReceivedTitle() push:" + title;
    }

}
