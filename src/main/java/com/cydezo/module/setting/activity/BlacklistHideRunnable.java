/*
 * Runnable that hides the tip view of the BlacklistActivity it was built with by setting it to
 * GONE, which also frees its layout space.
 */
package com.cydezo.module.setting.activity;

import android.view.View;

/**
 * 屏蔽名单页面 - 贴片隐藏任务
 */
class BlacklistHideRunnable implements Runnable {

    final BlacklistActivity activity;

    BlacklistHideRunnable(BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tipView.setVisibility(View.GONE);
    }

}
