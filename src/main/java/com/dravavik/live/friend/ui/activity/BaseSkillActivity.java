/*
 * Base for the skill pages. changeStatus makes the status bar see-through with dark icons, taking
 * whichever path the device's API level allows. showCancelEditNotice asks before an unsaved edit
 * is dropped. Subclasses call changeStatus themselves, as the ones shown do from onCreate.
 */
package com.dravavik.live.friend.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.lib.util.StatusBarUtil;
import com.dravavik.live.friend.R;

import tv.fennevel.arch.BaseCleanActivity;

/**
 * Base of the skill pages: a transparent status bar with dark icons over the white pages.
 */
public abstract class BaseSkillActivity extends BaseCleanActivity {

    protected void changeStatus() {
        Window window = getWindow();
        // API 19 to 22 have no platform flag for dark status icons, so StatusBarUtil handles both
        // the dark icons and the translucency. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setStatusBarLightMode(window, true);
            StatusBarUtil.setTranslucent(this);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // From API 23 on, the window draws its own bar background. The translucent flag is
            // removed so the transparent color takes effect, the layout flags let content sit
            // under the bar, and LIGHT_STATUS_BAR turns the icons dark.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Asks whether to drop the unsaved edit: "放弃" closes the page, "继续编辑" stays. */
    protected void showCancelEditNotice() {
        AwesomeDialog.create(this).setLayoutId(R.layout.dialog_close_session_tip).setGravity(Gravity.CENTER)
                .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle("操作提示", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前操作未保存，确定放弃？", "#333333", 16, Gravity.CENTER))
                .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("放弃", "#999999", 18, Gravity.CENTER))
                .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("继续编辑", "#FFC600", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                    // The dialog is dismissed first, then the page closes and the edit is dropped.
                    dialog.dismiss();
                    finish();
                })
                .setOnClickListener(R.id.tv_sure, (dialog, which) -> dialog.dismiss())
                .build()
                .show(getSupportFragmentManager(), "");
    }
}
