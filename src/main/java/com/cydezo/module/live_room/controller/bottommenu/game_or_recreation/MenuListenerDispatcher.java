package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;

/**
 * Forwards only start and stop to every listener in container.listeners, and pause and resume
 * are dropped. A null list makes both calls do nothing.
 */
class MenuListenerDispatcher implements DanmuEventListener {
    final RecreationLandBottomMenuController container;

    MenuListenerDispatcher(RecreationLandBottomMenuController container) {
        this.container = container;
    }

    @Override
    public void onDanmuPause() {

    }

    @Override
    public void onDanmuResume() {

    }

    @Override
    public void onDanmuStart() {
        if (container.listeners != null) {
            for (DanmuEventListener listener : container.listeners) {
                listener.onDanmuStart();
            }
        }
    }

    @Override
    public void onDanmuStop() {
        if (container.listeners != null) {
            for (DanmuEventListener listener : container.listeners) {
                listener.onDanmuStop();
            }
        }
    }
}
