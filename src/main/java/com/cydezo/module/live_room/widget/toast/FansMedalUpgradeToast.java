/*
 * Shows a long, centred toast announcing that a fan medal has reached a new level. It combines a
 * level line with the medal badge. Unlike the obtain toast, it inflates and builds everything with
 * the caller's context. The constructor prepares the whole view, and show() displays it.
 */
package com.cydezo.module.live_room.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.FansMedalBean;

public class FansMedalUpgradeToast {

    private Toast toast;

    public FansMedalUpgradeToast(Context context, String medalName, int level, boolean wearing, int honorUid) {
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.module_liveroom_toast_fans_medal_upgrade, null);
        TextView tvMedal = toastLayout.findViewById(R.id.tv_fans_medal);
        TextView tvTxtLevel = toastLayout.findViewById(R.id.tv_txt_level);
        toast = new Toast(context);
        toast.setView(toastLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Only the level number is inserted into the fixed message. Level 5, for example, reads
        // "真爱勋章已升至5级".
        tvTxtLevel.setText("真爱勋章已升至" + level + "级");
        // The configuration is looked up for the new level, so the badge shows the upgraded style.
        // The result is passed to FansMedalSpan as returned.
        FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(honorUid, level);
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendText(" ");
        builder.appendTagSpan(new FansMedalSpan(context, medalName,
                level, wearing, tvMedal, 10, 6, 9f, DimenUtil.dp2px(19), bean));
        builder.appendText(" ");
        tvMedal.setText(builder.build());
    }

    /**
     * Displays the toast built in the constructor. It can be called again to show the same
     * instance.
     */
    public void show() {
        toast.show();
    }
}
