/*
 * Runnable that toggles the follow list's empty view from the adapter's item count: hidden when
 * there is at least one item, shown when there are none.
 */
package com.cydezo.module.userpage.activity;

import android.view.View;

class OtherFollowEmptyTask implements Runnable {
    OtherFollowEmptyTask(OtherFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.adapter.getItemCount() > 0) {
            this.activity.emptyView.setVisibility(View.GONE);
        } else {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    final OtherFollowActivity activity;
}
