/*
 * Lets the menu sections show, hide or query the more menu without knowing its controller; the
 * presenter side declares nothing.
 */
package com.cydezo.module.live_room.controller.more_function;

import tv.fennevel.arch.n.BaseCallback;

/**
 * 更多菜单<p>
 * <p>
 */

public interface MoreMenuContract {
    interface MoreMenuViewContract extends BaseCallback<MoreMenuPresenterContract> {
        void show();

        void hide();

        boolean isShowing();
    }

    interface MoreMenuPresenterContract {

    }
}
