package com.cydezo.biz.core.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.meituan.android.walle.WalleChannelReader;

/**
 * Reads the install channel written into the APK and hands it to the callback.
 */
public class ChannelLoader {
    public interface Callback {
        void setCachedChannel(@NonNull String channel);
    }

    private final Callback callback;

    public ChannelLoader(Callback callback) {
        this.callback = callback;
    }

    public void load(Context context) {
        callback.setCachedChannel(WalleChannelReader.getChannel(context, BaseApplication.DEFAULT_CHANNEL));
    }
}
