/*
 * Reports the result of a third-party share back to the web page of a BrowserActivity. Each
 * outcome switches to the UI thread and loads the url built by the interaction's shareCallback,
 * with status 1 for success, 2 for error and 3 for cancel. Success and error also show a toast,
 * while cancel does not, and onStart does nothing.
 */
package com.cydezo.module.h5;

import com.cydezo.lib.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {

    final BrowserActivity.JsInteraction interaction;
    final String callbackUrl;

    ShareResultListener(BrowserActivity.JsInteraction interaction, String callbackUrl) {
        this.interaction = interaction;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // do nothing
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The web view is touched only through runOnUiThread, because web views must be used from
        // the UI thread.
        interaction.browserActivity.runOnUiThread(() -> {
            ToastUtil.show(
                    interaction.browserActivity,
                    R.string.share_success
            );
            interaction.browserActivity.webView.loadUrl(
                    interaction.shareCallback(callbackUrl, 1));
        });
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable error) {
        interaction.browserActivity.runOnUiThread(() -> {
            ToastUtil.show(
                    interaction.browserActivity,
                    R.string.share_fail
            );
            interaction.browserActivity.webView.loadUrl(
                    interaction.shareCallback(callbackUrl, 2));
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Cancel reports status 3 to the page with no toast.
        interaction.browserActivity.runOnUiThread(() -> interaction.browserActivity.webView.loadUrl(
                interaction.shareCallback(callbackUrl, 3)));
    }
}
