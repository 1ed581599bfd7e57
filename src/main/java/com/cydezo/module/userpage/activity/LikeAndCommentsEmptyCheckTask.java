/*
 * Runnable that updates the like-and-comments screen once its list state is known. When the
 * adapter has items, only the empty view is hidden. When it has none, the multi-state view shows
 * an error whose text depends on network connectivity.
 */
package com.cydezo.module.userpage.activity;

import android.view.View;

import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.module.userpage.R;

class LikeAndCommentsEmptyCheckTask implements Runnable {
    LikeAndCommentsEmptyCheckTask(LikeAndCommentsActivity activity) {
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
            // This branch hides the empty view as well, so the error on the multi-state view is
            // what the user sees for an empty list.
            this.activity.emptyView.setVisibility(View.GONE);
        }
    }

    final LikeAndCommentsActivity activity;
}
