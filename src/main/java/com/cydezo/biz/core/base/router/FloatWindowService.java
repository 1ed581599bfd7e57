package com.cydezo.biz.core.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The live float window; served at "/floatwindow/service". */
public interface FloatWindowService extends IProvider {
    /** A live room of this anchor is being entered. */
    void onEnterLiveRoom(int anchorUid);
}
