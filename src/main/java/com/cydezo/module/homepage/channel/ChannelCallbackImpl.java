/*
 * Adapts ChannelManager's callback to an RxJava emitter. A success emits one pair of copied lists
 * (selected first, not selected second) and then completes. A failure ends the stream with the
 * error it was given.
 */
package com.cydezo.module.homepage.channel;

import android.util.Pair;

import com.dravavik.live.mintv.model.ChannelItem;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

// 将频道回调转发给 Observable 的发射器
class ChannelCallbackImpl implements ChannelManager.ChannelCallback {
    final ChannelManager manager;
    final ObservableEmitter<Pair<List<ChannelItem>, List<ChannelItem>>> emitter;

    ChannelCallbackImpl(ChannelManager manager, ObservableEmitter<Pair<List<ChannelItem>, List<ChannelItem>>> emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(List<ChannelItem> selected, List<ChannelItem> notSelected) {
        try {
            // Copying both lists gives downstream its own lists, separate from the manager's.
            // Anything thrown while copying or emitting, such as a null list, is passed to
            // onError.
            emitter.onNext(new Pair<>(new ArrayList<>(selected), new ArrayList<>(notSelected)));
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    @Override
    public void onFail(Throwable t) {
        emitter.onError(t);
    }
}
