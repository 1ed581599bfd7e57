/*
 * Completes a switch to night mode. On success it posts DayNightModeChanged(1), marks night in the
 * setting dialog, closes it and toasts; onFailed only toasts a failure message.
 */
package com.cydezo.module.live_room.dialog;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.event.DayNightModeChanged;

import skin.support.SkinCompatManager;

class NightModeCallback implements SkinCompatManager.SkinLoaderListener {
    final SettingDialog settingDialog;
    final FragmentActivity activity;

    NightModeCallback(SettingDialog settingDialog, FragmentActivity activity) {
        this.settingDialog = settingDialog;
        this.activity = activity;
    }

    @Override public void onFailed(String s) {
        ToastUtil.show("启用夜间模式失败");
    }

    @Override public void onStart() {

    }

    /**
     * Night posts 1 here, while DayModeCallback posts 0.
     */
    @Override public void onSuccess() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new DayNightModeChanged(1));
        settingDialog.applyModeVisuals(activity, false);
        settingDialog.dismiss();
        ToastUtil.show("已启用夜间模式");
    }
}
