/*
 * Presenter that drives its bottom menu view from bus events: tab selection counts, visibility
 * updates and user card requests. It subscribes on the app's top event bus from create to destroy.
 * Registration on the default EventBus happens only through registerEvents and unregisterEvents,
 * which callers must pair.
 */
package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.CountHolder;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.usercard.event.UserCardEvent;

import la.shanggou.live.socket.util.DelayedRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.arch.LifecyclePresenter;

public class BottomLMenuPresenter extends LifecyclePresenter<LMenuContract.View2> implements LMenuContract.Presenter2 {
    public BottomLMenuPresenter(@NonNull LMenuContract.View2 view2) {
        super(view2);
    }

    @Override
    public void registerEvents() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void create() {
        super.create();
        BaseApplication.getTopEventBus().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        BaseApplication.getTopEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder counter) {
        // The count's value is used directly as the tab position to select.
        view.selectTab(counter.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MenuUpdateEvent event) {
        view.setAnimatedVisible(event.visible);
    }

    @Override
    public void stop() {
        super.stop();
        view.hideInputPanel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UserCardEvent event) {
        // The user info is shown 400 ms after the event, through the delayed runner rather than at
        // once.
        DelayedRunner.postDelayed(() -> view.showUserInfo(event.user), 400);
    }
}
