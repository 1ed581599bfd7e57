/*
 * Answers a JavaScript share request once the UMShare outcome is known. Cancel and error both
 * respond with 0, and success responds with 1, each with 200 and a null payload, through the
 * BridgeMessage's callback. onStart sends nothing.
 */
package com.cydezo.module.homepage.fragment;

import com.cydezo.bridge.core.BridgeMessage;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final HomeH5Fragment h5Fragment;
    /**
     * Raw BridgeMessage; its callback is called on cancel, error and success, so it must not be
     * null.
     */
    final BridgeMessage bridgeCallback;

    ShareResultListener(HomeH5Fragment fragment, BridgeMessage message) {
        this.h5Fragment = fragment;
        this.bridgeCallback = message;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        this.bridgeCallback.callback.respond(0, 200, null);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        this.bridgeCallback.callback.respond(0, 200, null);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        this.bridgeCallback.callback.respond(1, 200, null);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
