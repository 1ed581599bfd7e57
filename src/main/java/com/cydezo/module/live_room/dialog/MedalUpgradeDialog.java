/*
 * Shows a "fan medal upgraded" dialog with the level's medal icon, a title naming the new level,
 * and a background drawable shared by a group of levels. It has only a close button and dismisses
 * itself after 8 seconds unless the host activity is gone or finishing.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.lib.util.IntentUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.module_live_room.R;

public class MedalUpgradeDialog extends Dialog implements View.OnClickListener {

    private ImageView medalIcon;
    private TextView  titleText;
    private View      parentView;

    public MedalUpgradeDialog(Context context, int lv) {
        super(context, R.style.dialog_medal);
        View viewRoot = View.inflate(context, R.layout.module_liveroom_dialog_fans_medal_upgrade, null);
        setContentView(viewRoot);
        titleText = viewRoot.findViewById(R.id.tv1);
        TextView subtitleText = viewRoot.findViewById(R.id.tv2);
        medalIcon = viewRoot.findViewById(R.id.iv_rank);
        parentView = viewRoot.findViewById(R.id.parent);
        viewRoot.findViewById(R.id.view_close).setOnClickListener(this);

        // For example, lv 12 gives "medal_lv12"; getIdentifier returns 0 when no drawable has that
        // name.
        String medalResName = "medal_lv" + lv;
        Resources resources = context.getResources();
        int rankId = resources.getIdentifier(medalResName, "drawable", context.getPackageName());
        medalIcon.setImageResource(rankId);

        titleText.setText("粉丝勋章升级为LV." + lv);

        // Background is chosen per group of five levels, capped at level 40
        int level = lv >= 40 ? 40 : lv % 5 == 0 ? lv - 4 : lv - lv % 5 + 1;
        String backgroundResName = "medal_lv" + level + "_bg";
        parentView.setBackgroundResource(resources.getIdentifier(backgroundResName, "drawable", context.getPackageName()));

        // The dismiss listener removes this timer, so closing early cancels it.
        ThreadUtil.postDelayed(dismissRunnable, 8000);
        setOnDismissListener(dialog -> ThreadUtil.removeCallbacks(dismissRunnable));
    }

    /**
     * Field initializers run before the constructor body, so the runnable exists when it is
     * posted. It dismisses only for a live, non-finishing activity.
     */
    private Runnable dismissRunnable = () -> {
        if (IntentUtil.getActivity(getContext()) != null && !IntentUtil.getActivity(getContext()).isFinishing()) {
            dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_close) {
            dismiss();
        }
    }
}
