/*
 * Handles the outcome of a share for the bottom menu presenter and passes it back to an optional
 * bridge callback.
 */
package com.cydezo.module.live_room.controller.bottommenu.base;

import androidx.annotation.NonNull;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.share.StrategyManager;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BaseViewModel;

class ShareResultObserver extends BaseViewModelObserver<Boolean> {
    final BottomMenuPresenter2 owner;
    final SHARE_MEDIA media;
    final BridgeCallback listener;

    ShareResultObserver(BottomMenuPresenter2 owner, BaseViewModel model, SHARE_MEDIA media, BridgeCallback listener) {
        super(model);
        this.owner = owner;
        this.media = media;
        this.listener = listener;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        // Only a successful share is reported: the uid from the room info and the text for this
        // platform go to the server, and its answer is only logged. The toast, analytics event and
        // strategy report run right away without waiting for that answer.
        if (aBoolean) {
            owner.shareViewModel.getShare(owner.roomInfo.uid, ShareUtils.getShareText(media))
                    .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            LogUtil.tagException(owner.className, e);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {
                            LogUtil.tagObject(owner.className, objectGeneralResponse.message);
                        }
                    });
            ToastUtil.show(owner.getContext(), "分享成功");
            MobclickAgent.onEvent(owner.getContext(), "shareFromLive");
            StrategyManager.reportShare(media.name() + "");
        }
        if (listener != null) {
            // The first argument is 1 for a share and 0 for a cancel, with 200 in both cases, so a
            // cancel reports only (0, 200, null).
            listener.onResult(aBoolean ? 1 : 0, 200, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        // An SDK error shows its message as a toast, and the callback gets the same values as a
        // cancel.
        ToastUtil.show(owner.getContext(), e.getMessage());
        if (listener != null) {
            listener.onResult(0, 200, null);
        }
    }
}
