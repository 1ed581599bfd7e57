package com.cydezo.module.live_room.ui.panel;

import tv.fennevel.arch.n.BaseCallback;

/**
 * A room panel that shows itself automatically unless pinned.
 */
public interface PanelContract {

    interface PanelView extends BaseCallback<Object> {
        /** A pinned panel keeps its automatic showing. */
        boolean isPinned();

        void setAutoShow(boolean autoShow);
    }
}
