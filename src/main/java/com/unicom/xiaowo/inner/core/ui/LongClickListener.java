package com.unicom.xiaowo.inner.core.ui;

import android.view.View;

/** Consumes long presses on the order page, so no text selection menu opens. */
class LongClickListener implements View.OnLongClickListener {
    final WebViewActivity activity;
    LongClickListener(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
