/*
 * Reloads the page the activity's web view shows on each click, keeping the activity open.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    RefreshClickListener(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
    }
}
