/*
 * Shows a short, centred toast with a badge for a newly obtained fan medal. The constructor builds
 * the whole view up front and show() displays it. Inflation, the toast and the span all use
 * BaseApplication.getContext() instead of the context argument, so the toast does not depend on
 * the caller's context.
 */
package com.cydezo.module.live_room.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.FansMedalBean;

/**
 * 获得粉丝勋章
 */

public class FansMedalObtainToast {

    private Toast toast;

    /**
     * The badge style comes from the medal configuration looked up by honorUid and level. The
     * result is passed to FansMedalSpan as returned, and the badge is padded with a space on each
     * side.
     */
    public FansMedalObtainToast(Context context, String medalName, int level, boolean wearing, int honorUid) {
        View toastLayout = LayoutInflater.from(BaseApplication.getContext())
                .inflate(R.layout.module_liveroom_toast_fans_medal_obtain, null);
        TextView tvMedal = toastLayout.findViewById(R.id.tv_fans_medal);
        toast = new Toast(BaseApplication.getContext());
        toast.setView(toastLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(honorUid, level);
        Spannable.Builder builder = new Spannable.Builder(BaseApplication.getContext());
        builder.appendText(" ");
        builder.appendTagSpan(new FansMedalSpan(BaseApplication.getContext(), medalName,
                level, wearing, tvMedal, 10, 6, 9f, DimenUtil.dp2px(20), bean));
        builder.appendText(" ");
        tvMedal.setText(builder.build());
    }

    /**
     * Displays the toast built in the constructor. Each call shows that same Toast instance.
     */
    public void show() {
        toast.show();
    }
}
