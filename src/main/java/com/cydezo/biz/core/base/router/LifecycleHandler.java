package com.cydezo.biz.core.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The live room kept playing outside its page (the float window); served at
 * "/app/lifecycle/handler/service".
 */
public interface LifecycleHandler extends IProvider {
    /** Whether a room is kept playing. */
    boolean isActive();

    /** The anchor uid of the room kept playing. */
    String getCurrentUid();

    /** Pauses the room kept playing. */
    void pause();

    /** Stops and closes the room kept playing. */
    void clear();

    /** Frees what the room kept playing holds. */
    void release();

    /** A live room page is being opened: the room kept playing gives way. */
    void handle();

    default void notifyEvent() {
        handle();
    }

    default void onEnterRoom() {
        handle();
    }
}
