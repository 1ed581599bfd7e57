/*
 * Handles the retry button on the error view: it swaps the error layout back for the WebView and
 * asks the AuthControl instance for the activity's SDK type to restart its auth handler.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.view.View;

import app.auth.AuthControl;

class RetryClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    RetryClickListener(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        AuthControl.getExistingInstance(activity.sdkType).initAuthHandler(activity.sdkType);
    }
}
