/*
 * Click handler that hides the novice reward view of the given RecreationLiveActivity by setting
 * it to GONE, so it takes no space in the layout.
 */
package com.cydezo.module.live_room.activity;

import android.view.View;

import com.cydezo.module_live_room.R;

class NoviceRewardCloseListener implements View.OnClickListener {
    final RecreationLiveActivity activity;

    NoviceRewardCloseListener(RecreationLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.recreation_novice_reward).setVisibility(View.GONE);
    }

}
