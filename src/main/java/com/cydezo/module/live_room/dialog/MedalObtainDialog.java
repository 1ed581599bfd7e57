/*
 * Shows a "fan medal obtained" dialog whose icon is looked up by level name, with wear and close
 * buttons. It dismisses itself after 8 seconds unless the host activity is gone or finishing. Any
 * dismissal cancels the pending timer.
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

public class MedalObtainDialog extends Dialog implements View.OnClickListener {

    private WearListener wearListener;

    public interface WearListener {
        void onWear();
    }

    private ImageView medalIcon;
    private TextView  titleText;
    private TextView  subtitleText;

    /**
     * rankLv picks the medal drawable by name.
     */
    public MedalObtainDialog(Context context, int rankLv, int medalRoomNum) {
        super(context, R.style.dialog_medal);
        View viewRoot = View.inflate(context, R.layout.module_liveroom_dialog_fans_medal_obtain, null);
        setContentView(viewRoot);
        titleText = viewRoot.findViewById(R.id.tv1);
        subtitleText = viewRoot.findViewById(R.id.tv2);
        medalIcon = viewRoot.findViewById(R.id.iv_rank);

        viewRoot.findViewById(R.id.view_wear).setOnClickListener(this);
        viewRoot.findViewById(R.id.view_close).setOnClickListener(this);

        // For example, rankLv 7 gives "medal_lv7"; getIdentifier returns 0 when no drawable has
        // that name.
        String medalResName = "medal_lv" + rankLv;
        Resources resources = context.getResources();
        int rankId = resources.getIdentifier(medalResName, "drawable", context.getPackageName());
        medalIcon.setImageResource(rankId);

        // The dismiss listener removes the 8000 ms timer, so a manual dismiss cancels the
        // auto-dismiss.
        ThreadUtil.postDelayed(dismissRunnable, 8000);
        setOnDismissListener(dialog -> ThreadUtil.removeCallbacks(dismissRunnable));
    }

    /**
     * Field initializers run before the constructor body, so this runnable is already set when the
     * constructor posts it.
     */
    private Runnable dismissRunnable = () -> {
        // Dismisses only when the context resolves to an activity that is not finishing.
        if (IntentUtil.getActivity(getContext()) != null && !IntentUtil.getActivity(getContext()).isFinishing()) {
            dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        // Wear notifies the listener first, if one was set, and then dismisses.
        if (v.getId() == R.id.view_wear) {
            if (wearListener != null) {
                wearListener.onWear();
            }
            dismiss();
        } else if (v.getId() == R.id.view_close) {
            dismiss();
        }
    }

    /**
     * Must be set before the user taps wear; otherwise the tap only dismisses.
     */
    public void setWearListener(WearListener wearListener) {
        this.wearListener = wearListener;
    }

}
