/*
 * Builds the live-room settings sheet: a simplify-mode switch, day and night choices, a report
 * entry and two close buttons. Showing it locks orientation when the activity provides a lock
 * helper, and dismissing unlocks it. Each show calls refreshSettings, which syncs the switch, tip
 * and mode visuals from DisplayModeConfig. Choosing day or night stores the choice and loads a
 * skin; DayModeCallback or NightModeCallback then calls applyModeVisuals and dismiss on this
 * object when loading succeeds. Toggling the switch stores simplify mode, records an analytics
 * event and posts a GiftEvent.
 */
package com.cydezo.module.live_room.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.module.live_room.event.GiftEvent;
import com.cydezo.module.live_room.util.DisplayModeConfig;
import com.cydezo.module.live_room.util.OrientationLockProvider;
import com.cydezo.module.live_room.util.SkinModeHelper;
import com.cydezo.module_live_room.R;

import tv.fennevel.analytics.Analytics;

/**
 * @Description 直播间设置框
 */
public class SettingDialog {

    private View contentView;
    private AwesomeDialog dialog;
    private ImageView closeImage;
    private ImageView closeNightImage;
    private ImageView dayCheckedImage;
    private ImageView nightCheckedImage;
    private SwitchCompat modeSwitch;
    private TextView tipText;
    private FragmentActivity activity;
    /**
     * True only while refreshSettings sets the switch in code.
     */
    private boolean refreshingSwitch;

    public SettingDialog(int anchorId, FragmentActivity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.dialog_live_setting, null);

        closeImage = findView(R.id.img_close);
        closeNightImage = findView(R.id.img_close_night);
        modeSwitch = findView(R.id.switch_mode);
        tipText = findView(R.id.txt_tip);
        dayCheckedImage = findView(R.id.img_checked_mode_day);
        nightCheckedImage = findView(R.id.img_checked_mode_night);
        modeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Skips programmatic changes made during refreshSettings.
            if (refreshingSwitch) {
                return;
            }
            // Different event ids are tracked for on and off.
            Analytics.getInstance().trackEvent(isChecked ? 4683 : 4684);
            tipText.setText(isChecked ? "已屏蔽礼物卡片、礼物效果、进场信息和飘屏横幅" : "开启后，将会屏蔽礼物卡片、礼物效果、进场信息和飘屏横幅");
            // The config is stored before the GiftEvent is posted.
            DisplayModeConfig.setSimplifyMode(isChecked);
            org.greenrobot.eventbus.EventBus.getDefault().post(new GiftEvent(isChecked));
        });

        dialog = AwesomeDialog
                .with(activity)
                .setStyle(0)
                .setView(contentView)
                .setOnClickListener(R.id.img_close, (dialog, which) -> dialog.dismiss())
                .setOnClickListener(R.id.img_close_night, (dialog, which) -> dialog.dismiss())
                .setOnClickListener(R.id.fl_mode_day, (dialog, which) -> {
                    Analytics.getInstance().trackEvent(4680);
                    // The day choice is stored before the skin load starts, whatever the load's
                    // outcome.
                    SkinModeHelper.setModeChanged(true);
                    DisplayModeConfig.setDayMode(true);
                    // DayModeCallback receives the result and, on success, updates this dialog and
                    // dismisses it.
                    skin.support.SkinCompatManager.getInstance().loadSkin("", new DayModeCallback(this, activity), 1);
                })
                .setOnClickListener(R.id.fl_mode_night, (dialog, which) -> {
                    Analytics.getInstance().trackEvent(4681);
                    SkinModeHelper.setModeChanged(true);
                    DisplayModeConfig.setDayMode(false);
                    // The night skin is loaded by the name "night"; NightModeCallback handles the
                    // result.
                    skin.support.SkinCompatManager.getInstance().loadSkin("night", new NightModeCallback(this, activity), 1);
                })
                .setOnClickListener(R.id.txt_jb, (dialog, which) -> {
                    Analytics.getInstance().trackEvent(4682);
                    // The report sheet is shown first, then this sheet is dismissed.
                    new ReportDialog(anchorId, activity).show(activity.getSupportFragmentManager(), "report");
                    dialog.dismiss();
                })
                .setOnShowListener((DialogInterface.OnShowListener) dialogInterface -> refreshSettings(activity))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Undoes the lock taken in show.
                        if (activity instanceof OrientationLockProvider) {
                            ((OrientationLockProvider)activity).getOrientationLockHelper().setLocked(false);
                        }
                    }
                })
                .build();

    }

    /**
     * Reads the stored simplify and day modes and applies them to the switch, tip text and mode
     * visuals.
     */
    private void refreshSettings(Context context) {
        boolean isSimplifyMode = DisplayModeConfig.isSimplifyMode();
        // The switch listener ignores this programmatic setChecked, so no analytics event is
        // recorded and the value is not stored again.
        refreshingSwitch = true;
        try {
            modeSwitch.setChecked(isSimplifyMode);
        } finally {
            refreshingSwitch = false;
        }
        tipText.setText(isSimplifyMode ? "已屏蔽礼物卡片、礼物效果、进场信息和飘屏横幅" : "开启后，将会屏蔽礼物卡片、礼物效果、进场信息和飘屏横幅");
        boolean isDayMode = DisplayModeConfig.isDayMode();
        applyModeVisuals(context, isDayMode);
    }

    /**
     * Package-private so the skin callbacks can call it. In each pair of views (check marks and
     * close icons) exactly one is visible: the day one when isDayMode is true, the night one
     * otherwise. The switch colors follow the same flag.
     */
    void applyModeVisuals(Context context, boolean isDayMode) {
        dayCheckedImage.setVisibility(isDayMode ?  View.VISIBLE : View.GONE);
        nightCheckedImage.setVisibility(isDayMode ?  View.GONE : View.VISIBLE);
        closeImage.setVisibility(isDayMode ? View.VISIBLE : View.GONE);
        closeNightImage.setVisibility(isDayMode ? View.GONE : View.VISIBLE);
        modeSwitch.setBackgroundColor(ContextCompat.getColor(context, isDayMode ?  R.color.color_setting_item_bg : R.color.color_setting_bg_item_nightnight));
        modeSwitch.setTextColor(ContextCompat.getColor(context, isDayMode ?  R.color.color_setting_text : R.color.white));
    }


    /**
     * The orientation lock is taken before showing and released by the dismiss listener.
     */
    public void show(String tag) {
        if (activity instanceof OrientationLockProvider) {
            ((OrientationLockProvider)activity).getOrientationLockHelper().setLocked(true);
        }
        dialog.showNow(activity.getSupportFragmentManager(), tag);
    }
    /**
     * Package-private so DayModeCallback and NightModeCallback can close the sheet after a skin
     * loads.
     */
    void dismiss() {
        dialog.dismiss();
    }
    private <T extends View> T findView(@IdRes int viewId) {
        return contentView.findViewById(viewId);
    }

}
