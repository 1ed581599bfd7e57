package com.cydezo.biz.strategy.nimlogin;

import android.content.Context;

import com.cydezo.lib.util.ToastUtil;

import java.util.concurrent.atomic.AtomicReference;

public class TrialManager {

    private static final AtomicReference<TrialManager> instanceRef = new AtomicReference<>();

    public boolean enabled = false;

    private TrialManager() {
    }

    /**
     * Lock-free lazy singleton: if two threads race, the instance that loses compareAndSet is
     * discarded, and both threads return the stored one.
     */
    public static TrialManager getInstance() {
        for (; ; ) {
            TrialManager current = instanceRef.get();
            if (current != null) {
                return current;
            }
            current = new TrialManager();
            if (instanceRef.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * context, type and fd are ignored; the same toast is shown every time.
     */
    public void showFullVersionHint(Context context, int type, int fd) {

        ToastUtil.show("该功能请下载【兔几极速版】完整版体验！");
    }

    /**
     * An audio call invite from {@code senderUid} arrived. This edition has no audio calls, so
     * the user is told to get the full version.
     */
    public void onAudioCallInvite(int senderUid, String callUuid) {
        ToastUtil.show("该功能请下载【兔几极速版】完整版体验！");
    }

    public void onStatusChanged(int status, String desc) {
    }

    /**
     * Called with the account id after a successful NIM login; currently does nothing.
     */
    public void onMessage(String message) {
    }
}
