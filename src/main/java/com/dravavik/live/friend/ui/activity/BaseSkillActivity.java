package com.dravavik.live.friend.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydezo.lib.util.StatusBarUtil;

import tv.fennevel.arch.BaseCleanActivity;

/**
 * Base of the skill pages: a transparent status bar with dark icons over the white pages.
 */
public abstract class BaseSkillActivity extends BaseCleanActivity {

    protected void changeStatus() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 22) {
            StatusBarUtil.setStatusBarLightMode(window, true);
            StatusBarUtil.setTranslucent(this);
        } else if (Build.VERSION.SDK_INT > 22) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
