package com.cydezo.module.live_room.dialog;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.event.DayNightModeChanged;

import skin.support.SkinCompatManager;

/**
 * Completes a switch to day mode. On success it marks day in the setting dialog, closes it and
 * toasts; onFailed(String) only toasts a failure message.
 */
class DayModeCallback implements SkinCompatManager.SkinLoaderListener {
    final SettingDialog settingDialog;
    final FragmentActivity activity;

    DayModeCallback(SettingDialog settingDialog, FragmentActivity activity) {
        this.settingDialog = settingDialog;
        this.activity = activity;
    }

    @Override public void onFailed(String s) {
        ToastUtil.show("启用日间模式失败");
    }

    @Override public void onStart() {

    }

    @Override public void onSuccess() {
        // DayNightModeChanged carries 0 here and 1 in NightModeCallback.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DayNightModeChanged(0));
        settingDialog.applyModeVisuals(activity, true);
        settingDialog.dismiss();
        ToastUtil.show("已启用日间模式");
    }
}
