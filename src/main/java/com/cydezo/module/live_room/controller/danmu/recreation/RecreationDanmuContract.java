/*
 * Extends the danmu list contract for the recreation layout; its view also takes a top offset and
 * the bottom menu's expanded state, and uses them to resize the list.
 */
package com.cydezo.module.live_room.controller.danmu.recreation;

import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;

public interface RecreationDanmuContract extends DanmuListContract {

    interface  RecreationDanmuView extends DanmuListContract.DanmuView<RecreationDanmuPresenter> {

        /**
         * 设置顶部偏移
         */
        void setTopOffset(int offset);

        /**
         * 底部布局是否展开
         */
        void setExpanded(boolean expand);
    }

    interface RecreationDanmuPresenter extends DanmuListContract.DanmuPresenter {
    }
}
