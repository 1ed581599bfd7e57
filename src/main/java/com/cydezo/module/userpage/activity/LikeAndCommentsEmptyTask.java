/*
 * Runnable that reacts to the like-and-comments adapter's item count. With items, the empty view
 * is hidden. With none, the multi-state view shows an error chosen by connectivity.
 */
package com.cydezo.module.userpage.activity;

import android.view.View;

import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.module.userpage.R;

class LikeAndCommentsEmptyTask implements Runnable {
    LikeAndCommentsEmptyTask(LikeAndCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.adapter.getItemCount() > 0) {
            this.activity.emptyView.setVisibility(View.GONE);
        } else {
            if (NetworkUtils.isConnected()) {
                activity.multiStateView.showError(this.activity.getResources().getString(R.string.get_data_error_text), true);
            } else {
                activity.multiStateView.showError(this.activity.getResources().getString(R.string.reload_data_text), true);
            }
            // The empty view is hidden here as well, so the multi-state error replaces it rather
            // than appearing beside it.
            this.activity.emptyView.setVisibility(View.GONE);
        }
    }

    final LikeAndCommentsActivity activity;
}
