package com.cydezo.biz.floatwindow;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.router.FloatWindowService;
import com.cydezo.biz.strategy.route.RoutePaths;

/**
 * The float window as the live-room router asks it: entering the room the window plays keeps the
 * window's stream, so the room pulls none of its own (the room sets the flag back once it has read it).
 */
@Route(path = RoutePaths.FLOATWINDOW_SERVICE)
public class FloatWindowServiceImpl implements FloatWindowService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void onEnterLiveRoom(int anchorUid) {
        if (LiveFloatWindowController.getInstance().getCurrentRoomId() == anchorUid) {
            FloatWindowHelper.setNeedPullStream(false);
        }
    }
}
