/*
 * Game or recreation bottom menu presenter that builds on the base medal and room loading and adds
 * bus handling. initMenu runs the base loads and then subscribes on both the top event bus and the
 * default EventBus. Flag, recharge and medal change events and a type 4 room refresh all reload
 * the medal status, while count and user card events drive the view.
 */
package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.CountHolder;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.MedalChangeEvent;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.recharge.event.RechargeRefreshEvent;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.cydezo.module.live_room.controller.bottommenu.base.BaseBottomMenuP;

import la.shanggou.live.socket.util.DelayedRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomMenuPresenter extends BaseBottomMenuP<GameMenuContract.View2> implements GameMenuContract.Presenter2 {
    private final String tag = BottomMenuPresenter.class.getSimpleName();
    private boolean menuReady;

    public BottomMenuPresenter(@NonNull final GameMenuContract.View2 view) {
        super(view);
    }

    @Override
    public void initMenu() {
        super.initMenu();
        // Registration happens only here. A second initMenu without unregisterEvents would
        // register this subscriber twice, which the default EventBus rejects with an exception.
        registerEvents();
    }

    @Override
    public boolean isMenuEnabled() {
        // Stays false until the view reports the menu as shown through onMenuShown, and nothing
        // here sets it back.
        return menuReady;
    }

    @Override
    public void registerEvents() {
        BaseApplication.getTopEventBus().register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEvents() {
        BaseApplication.getTopEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        loadMedalStatus();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent event) {
        // This override replaces the base handler, so here a type 1 event reloads nothing and the
        // fans medal name is not refetched.
        if (event.type == 4) {
            loadMedalStatus();
        }
    }

    @Override
    public void onMenuShown() {
        menuReady = true;
    }

    @Override
    public void stop() {
        super.stop();
        view.resetMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder counter) {
        view.selectTab(counter.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UserCardEvent event) {
        DelayedRunner.postDelayed(() -> {
            view.clearMenu();
            view.showUserInfo(event.user);
        }, 400);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeRefreshEvent event) {
        loadMedalStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MedalChangeEvent event) {
        loadMedalStatus();
    }

}
