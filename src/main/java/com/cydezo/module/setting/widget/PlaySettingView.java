/*
 * Shows the playback settings panel and keeps its switches, stored settings and an analytics
 * snapshot in step. initViews inflates the layout, wires the volume and brightness bars to
 * SettingManager and listens to seven switches. It then applies stored state and registers for
 * sleep-mode and countdown broadcasts. Each toggle calls SettingManager, writes "0" or "1" into
 * settingBean, and restarts a one-second debounce timer that reports the bean as event 3396.
 * onReceive keeps the static SettingManager.cachedKey and sleepTimerMode in step with sleep-mode
 * broadcasts. The live bar and float window switches share a permission dialog whose grant turns
 * both on.
 */
package com.cydezo.module.setting.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.cydezo.biz.floatwindow.CancelableTask;
import com.cydezo.biz.floatwindow.FloatWindowPermissions;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.strategy.setting.SettingManager;
import com.cydezo.biz.widget.broad.ReceiveBroadFrameLayout;
import com.cydezo.biz.widget.timer.CountDownText;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.widget.SwitchView;
import com.cydezo.lib.widget.listener.SimpleSeekBarChangeListener;
import com.cydezo.module.setting.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.DanmuSettingModel;
import com.dravavik.live.mintv.model.PlaySettingBean;

import tv.fennevel.analytics.Analytics;

public class PlaySettingView extends ReceiveBroadFrameLayout implements SwitchView.OnStateChangedListener {
    private SettingManager settingManager;
    /**
     * Holds "0"/"1" strings per switch, loaded from settingManager and serialized whole into each
     * analytics report.
     */
    private PlaySettingBean settingBean;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private SwitchView jiemaSwitch;
    private SwitchView giftSwitch;
    private SwitchView gestureSwitch;
    private SwitchView backgroundSwitch;
    private SwitchView sleepSwitch;
    private SwitchView liveBarSwitch;
    private SwitchView floatWindowSwitch;
    private CountDownText countDownText;
    /**
     * Created lazily by restartSleepTimer and set back to null by release.
     */
    private CountDownTimer sleepTimer;

    /**
     * Every constructor calls initViews, so the view is complete once built. The context must be
     * an Activity for the brightness cast.
     */
    public PlaySettingView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void toggleToOff(View toggleableView) {
        int id = toggleableView.getId();
        if (id == R.id.switch_jiema) {
            settingManager.closeHardware(jiemaSwitch, false);
            settingBean.hard = "0";
            restartSleepTimer();
        } else if (id == R.id.gift_state) {
            settingManager.openGiftCard(giftSwitch);
            settingBean.gift = "0";
            restartSleepTimer();
        } else if (id == R.id.gusture_switch) {
            settingManager.closeGesture(gestureSwitch);
            settingBean.gesture = "0";
            restartSleepTimer();
        } else if (id == R.id.houtai_switch) {
            settingManager.closeBackKey(backgroundSwitch);
            settingBean.backp = "0";
            restartSleepTimer();
            // Only turning this switch off sends BROAD_LIVE_STOP; turning it on sends nothing.
            BroadcastHelper.sendIntent(new Intent("BROAD_LIVE_STOP"));
        } else if (id == R.id.sleep_switch) {
            settingManager.closeSleepMode(sleepSwitch);
            // The sleep switch also mirrors its state into the "is_sleep" flag of the "config"
            // prefs, here and in toggleToOn.
            PrefsUtil.getInstance("config").putBoolean("is_sleep", false);
            settingBean.sleep = "0";
            restartSleepTimer();
        } else if (id == R.id.switch_livebar) {
            // Passing isByUser true makes turning off destroy the live float window controller.
            setLiveBarOpened(false, true);
            settingBean.liveBar = "0";
            restartSleepTimer();
        } else if (id == R.id.switch_floatwindow) {
            setFloatWindowOpened(false, true);
            settingBean.floatWindow = "0";
            restartSleepTimer();
        }
    }

    @Override
    public void toggleToOn(View toggleableView) {
        int id = toggleableView.getId();
        if (id == R.id.switch_jiema) {
            settingManager.openHardware(jiemaSwitch, false);
            settingBean.hard = "1";
            restartSleepTimer();
        } else if (id == R.id.gift_state) {
            settingManager.closeGiftCard(giftSwitch);
            settingBean.gift = "1";
            restartSleepTimer();
        } else if (id == R.id.gusture_switch) {
            settingManager.openGesture(gestureSwitch);
            settingBean.gesture = "1";
            restartSleepTimer();
        } else if (id == R.id.houtai_switch) {
            settingManager.openBackKey(backgroundSwitch);
            settingBean.backp = "1";
            restartSleepTimer();
        } else if (id == R.id.sleep_switch) {
            settingManager.openSleepMode(sleepSwitch, false);
            // The pref is written after SettingManager opens sleep mode, matching the off path's
            // order.
            PrefsUtil.getInstance("config").putBoolean("is_sleep", true);
            settingBean.sleep = "1";
            restartSleepTimer();
        } else if (id == R.id.switch_livebar) {
            setLiveBarOpened(true, true);
            settingBean.liveBar = "1";
            restartSleepTimer();
        } else if (id == R.id.switch_floatwindow) {
            setFloatWindowOpened(true, true);
            settingBean.floatWindow = "1";
            restartSleepTimer();
        }
    }

    /**
     * Works as a debounce: one timer lasting 1000 ms is reused, and cancel then start restarts its
     * window on each call. For example, three toggles 300 ms apart produce one report, 1000 ms
     * after the last toggle.
     */
    private void restartSleepTimer() {
        if (sleepTimer == null) {
            sleepTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // settingBean is serialized when the timer finishes, so the report holds every
                    // change made in the window.
                    Analytics.getInstance().trackEvent(3396, (model) -> {
                        model.evtname = JsonUtil.toJson(settingBean);
                        return model;
                    });
                }
            };
        }
        sleepTimer.cancel();
        sleepTimer.start();
    }

    public void initViews() {
        settingManager = new SettingManager(getContext());
        settingBean = settingManager.getPlaySetting();
        // Inflated without a parent and attached by addView at the end, after all state is
        // applied.
        View view = View.inflate(getContext(), R.layout.module_setting_view_mysetting_playsetting, null);
        volumeSeekBar = view.findViewById(R.id.yinliang_seekbar);
        volumeSeekBar.setProgress(settingManager.getCurrentVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onVolumeProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        brightnessSeekBar = view.findViewById(R.id.liangdu_seekbar);
        // The max is raised to 255 before setProgress, because SeekBar clamps progress to its
        // current max, which defaults to 100.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(settingManager.getBrightness((Activity) getContext()));
        brightnessSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onBrightnessProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        jiemaSwitch = view.findViewById(R.id.switch_jiema);
        jiemaSwitch.setOnStateChangedListener(this);
        giftSwitch = view.findViewById(R.id.gift_state);
        giftSwitch.setOnStateChangedListener(this);
        gestureSwitch = view.findViewById(R.id.gusture_switch);
        gestureSwitch.setOnStateChangedListener(this);
        backgroundSwitch = view.findViewById(R.id.houtai_switch);
        backgroundSwitch.setOnStateChangedListener(this);
        sleepSwitch = view.findViewById(R.id.sleep_switch);
        sleepSwitch.setOnStateChangedListener(this);
        liveBarSwitch = view.findViewById(R.id.switch_livebar);
        liveBarSwitch.setOnStateChangedListener(this);
        floatWindowSwitch = view.findViewById(R.id.switch_floatwindow);
        floatWindowSwitch.setOnStateChangedListener(this);
        countDownText = view.findViewById(R.id.countText);
        registerReceivers();
        //应用配置
        settingManager.toggleHardware(jiemaSwitch);
        settingManager.toggleGiftCard(giftSwitch);
        settingManager.toggleGesture(gestureSwitch);
        settingManager.switchBackKey(backgroundSwitch);
        // Passing isByUser false applies stored state without showing a dialog or destroying a
        // window. setFloatWindowOpened still writes the bean and starts the timer, so building the
        // view schedules one report.
        setLiveBarOpened(FloatWindowHelper.isLiveBar(), false);
        setFloatWindowOpened(FloatWindowHelper.isFloatWindow(), false);

        // cachedKey is set by BROAD_START_COUNTDOWN and cleared on BROAD_FINISH_COUNTDOWN. A null
        // or empty value passes false here, and any other value passes true.
        if (TextUtils.isEmpty(SettingManager.cachedKey)) {
            settingManager.toggleSleepMode(sleepSwitch, false);
        } else {
            settingManager.toggleSleepMode(sleepSwitch, true);
        }
        addView(view);
        normalizeDanmuSettings();
    }

    /**
     * Reports at once regardless of a pending debounce, then cancels the timer so that pending
     * report is not sent too. Nulling the timer lets a later toggle build a fresh one.
     */
    public void release() {
        Analytics.getInstance().trackEvent(3396, (model) -> {
            model.evtname = JsonUtil.toJson(settingBean);
            return model;
        });
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    public void registerReceivers() {
        // 休眠模式
        addAction("BROAD_SETTINT_SLEEP_OPEN");
        addAction("BROAD_SETTINT_SLEEP_CLOSE");
        addAction("BROAD_SETTINT_SLEEP_TIME");
        // 休眠模式倒计时
        addAction("BROAD_START_COUNTDOWN");
        addAction("BROAD_FINISH_COUNTDOWN");
        register();
    }

    @Override
    public void onReceive(String action, Intent data) {
        // The checks are separate ifs compared with action.equals, so action must not be null.
        super.onReceive(action, data);
        if (action.equals("BROAD_SETTINT_SLEEP_CLOSE")) {
            countDownText.cancelCountDown();
            countDownText.setText("");
        }
        // SLEEP_TIME is one of the registered actions, so when this rebroadcast arrives, the
        // branch below stores the mode and updates the countdown text.
        if (action.equals("BROAD_SETTINT_SLEEP_OPEN")) {
            Intent intent = new Intent("BROAD_SETTINT_SLEEP_TIME");
            intent.putExtra("intent_sleep_type", SettingManager.sleepTimerMode);
            BroadcastHelper.sendIntent(intent);
        }
        if (action.equals("BROAD_SETTINT_SLEEP_TIME")) {
            // A SLEEP_TIME intent without the extra resets the mode to 0.
            SettingManager.sleepTimerMode = data.getIntExtra("intent_sleep_type", 0);
            countDownText.setCountDownText(SettingManager.sleepTimerMode);
        }
        if (action.equals("BROAD_START_COUNTDOWN")) {
            // cachedKey is static, so the latest countdown text also decides the sleep switch
            // state of views built later.
            SettingManager.cachedKey = data.getStringExtra("intent_start_count_time");
            countDownText.setText(SettingManager.cachedKey);
        }
        if (action.equals("BROAD_FINISH_COUNTDOWN")) { // 倒计时结束，关闭休眠模式
            // Only the sleep switch is closed through settingManager here. settingBean and the
            // "is_sleep" pref keep their values.
            SettingManager.cachedKey = null;
            settingManager.closeSleepMode(sleepSwitch);
        }
    }

    /**
     * Sets the switch and stored flag first. Then, only for user changes, turning off destroys the
     * controller and turning on without permission shows the dialog. Unlike setFloatWindowOpened,
     * it does not touch settingBean or the timer, so callers do that.
     */
    public void setLiveBarOpened(boolean opened, boolean isByUser) {
        liveBarSwitch.setOpened(opened);
        FloatWindowHelper.setLiveBar(opened);
        if (isByUser) {
            if (!opened) {
                LiveFloatWindowController.getInstance().destroy();
            } else if (!FloatWindowPermissions.hasPermission(getContext())) {
                FloatWindowHelper.showPermissionDialog(getContext(), new CancelableTask() {
                    @Override
                    public boolean isEnabled() {
                        FloatWindowHelper.setNeedShowFloatWindow(false);
                        FloatWindowHelper.setLiveBar(true);
                        FloatWindowHelper.setFloatWindow(true);
                        FloatWindowHelper.setFloatWindowPermission(true);
                        liveBarSwitch.setOpened(true);
                        floatWindowSwitch.setOpened(true);
                        settingBean.liveBar = "1";
                        settingBean.floatWindow = "1";
                        restartSleepTimer();
                        return true;
                    }

                    @Override
                    public boolean onCancel() {
                        // Cancelling turns both switches off and clears the permission flags. The
                        // live bar is stored and reported as off.
                        FloatWindowHelper.setLiveBar(false);
                        FloatWindowHelper.setOpenPermissionDialog(false);
                        FloatWindowHelper.setFloatWindowPermission(false);
                        liveBarSwitch.setOpened(false);
                        floatWindowSwitch.setOpened(false);
                        settingBean.liveBar = "0";
                        restartSleepTimer();
                        return true;
                    }
                });
            }
        }
    }

    public void normalizeDanmuSettings() {
        // -1 marks an unset value: alpha then becomes 1 and size becomes 0.5.
        if (settingManager.danmuSetting.alphaProgress == -1) {
            settingManager.danmuSetting.alphaProgress = 1;
        }
        if (settingManager.danmuSetting.sizeProgress == -1) {
            settingManager.danmuSetting.sizeProgress = (float) 0.5;
        }
    }

    public PlaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlaySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Writes the bean and restarts the timer itself, so toggle paths that do both again just
     * restart the same one-second window.
     */
    public void setFloatWindowOpened(boolean opened, boolean isByUser) {
        floatWindowSwitch.setOpened(opened);
        FloatWindowHelper.setFloatWindow(opened);
        settingBean.floatWindow = opened ? "1" : "0";
        restartSleepTimer();
        // The dialog appears only when the user turns this on and float window permission is
        // missing.
        if (isByUser && opened && !FloatWindowPermissions.hasPermission(getContext())) {
            FloatWindowHelper.showPermissionDialog(getContext(), new CancelableTask() {
                @Override
                public boolean isEnabled() {
                    FloatWindowHelper.setNeedShowFloatWindow(false);
                    FloatWindowHelper.setLiveBar(true);
                    FloatWindowHelper.setFloatWindow(true);
                    FloatWindowHelper.setFloatWindowPermission(true);
                    liveBarSwitch.setOpened(true);
                    floatWindowSwitch.setOpened(true);
                    settingBean.liveBar = "1";
                    settingBean.floatWindow = "1";
                    restartSleepTimer();
                    return true;
                }

                @Override
                public boolean onCancel() {
                    // This cancel also stores the live bar as off, as the live bar's own cancel
                    // does.
                    FloatWindowHelper.setLiveBar(false);
                    // settingBean is not changed on this cancel, so floatWindow keeps the "1"
                    // written above while the switch shows off.
                    FloatWindowHelper.setOpenPermissionDialog(false);
                    FloatWindowHelper.setFloatWindowPermission(false);
                    liveBarSwitch.setOpened(false);
                    floatWindowSwitch.setOpened(false);
                    return true;
                }
            });
        }
    }
}
