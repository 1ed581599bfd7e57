package com.cydezo.biz.core.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Device and install facts of the app; served at "/app/android/utils/service". */
public interface AppService extends IProvider {
    String getDeviceId(Context context);

    String getChannelName(Context context);
}
