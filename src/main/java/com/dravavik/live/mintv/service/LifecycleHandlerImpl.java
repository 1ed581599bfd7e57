package com.dravavik.live.mintv.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.floatwindow.LiveHistoryBean;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.widget.video.VideoPlayerManager;

/**
 * The room kept playing outside its page is the float window's room: this service answers for it
 * through {@link LiveFloatWindowController} and the shared player.
 */
@Route(path = RoutePaths.APP_LIFECYCLE_SERVICE)
public class LifecycleHandlerImpl implements LifecycleHandler {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isActive() {
        return LiveFloatWindowController.getInstance().isShowingFloatWindow();
    }

    @Override
    public String getCurrentUid() {
        LiveHistoryBean bean = LiveFloatWindowController.getInstance().getCurrentBean();
        return bean == null ? "" : String.valueOf(bean.userId);
    }

    @Override
    public void pause() {
        VideoPlayerManager.getInstance().getPlayer().pause();
    }

    @Override
    public void clear() {
        LiveFloatWindowController.getInstance().hideFloatWindow();
        VideoPlayerManager.getInstance().stop();
    }

    @Override
    public void release() {
        LiveFloatWindowController.getInstance().destroy();
    }

    /** A live room page opens: a showing float window closes so only one stream plays. */
    @Override
    public void handle() {
        if (isActive()) {
            release();
        }
    }
}
