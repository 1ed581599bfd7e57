/*
 * Turns the share SDK's callbacks into Observable emissions. A finished share emits true and a
 * cancelled one emits false. An error ends the stream with a RuntimeException that carries the
 * original message and cause. The start callback is ignored.
 */
package com.cydezo.module.live_room.controller.bottommenu.base;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ObservableEmitter;

class ShareListenerAdapter implements UMShareListener {
    final BottomMenuPresenter2 owner;
    final ObservableEmitter emitter;

    ShareListenerAdapter(BottomMenuPresenter2 owner, ObservableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onStart(SHARE_MEDIA shareMedia) {

    }

    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        emitter.onNext(true);
    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        emitter.onError(new RuntimeException(throwable.getMessage(), throwable));
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        emitter.onNext(false);
    }
}
