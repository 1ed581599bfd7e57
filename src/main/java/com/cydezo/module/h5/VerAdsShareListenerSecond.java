/*
 * Umeng share listener with the same behavior as VerAdsShareListenerFirst: a failed share shows
 * the throwable's message as a toast, and the other callbacks are empty.
 */
package com.cydezo.module.h5;

import com.cydezo.lib.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class VerAdsShareListenerSecond implements UMShareListener {
    final VerAdsWebActivity activity;
    VerAdsShareListenerSecond(VerAdsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The toast text is whatever message the SDK put on the throwable.
        ToastUtil.show(throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
