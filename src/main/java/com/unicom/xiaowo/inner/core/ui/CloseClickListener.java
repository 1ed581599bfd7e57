/*
 * Finishes the WebViewActivity on each click, whatever back history its web view holds, unlike
 * BackClickListener.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    CloseClickListener(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
