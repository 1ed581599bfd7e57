package com.unicom.xiaowo.inner.core.ui;

import android.view.View;

/** Back: the previous page of the web view, or closes the activity on its first page. */
class BackClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    BackClickListener(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
