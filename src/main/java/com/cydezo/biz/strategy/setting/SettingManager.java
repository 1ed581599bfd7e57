/*
 * Backs the player settings controls. Each on/off method sets a SwitchView, stores the choice in
 * preferences, and sends a broadcast action or EventBus event where one is used. Seek-bar handlers
 * apply brightness to the window and the "Constant" store, volume to the music stream, and danmu
 * alpha and size to a DanmuSettingModel that is saved after each change. The toggle methods read
 * the stored value and reapply it through the matching open/close call. buildPlaySetting gathers
 * volume, brightness, danmu and switch values into a PlaySettingBean as strings.
 */
package com.cydezo.biz.strategy.setting;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.cydezo.biz.core.model2.BackKeyEvent;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtils;
import com.cydezo.lib.widget.SwitchView;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.DanmuSettingModel;
import com.dravavik.live.mintv.model.PlaySettingBean;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;


public class SettingManager {
    public static final int SCREEN_SIZE_SMALL = 0;
    public static final int SCREEN_SIZE_MEDIUM = 1;
    public static final int SCREEN_SIZE_LARGE = 2;
    /**
     * Static, so every SettingManager shares it. openSleepMode and closeSleepMode write it, and
     * toggleSleepMode reads it.
     */
    public static boolean sleepTimerOn;
    public static int sleepTimerMode;
    public static String cachedKey;
    /**
     * Filled by buildPlaySetting and returned again by later getPlaySetting calls.
     */
    public PlaySettingBean playSetting;
    AudioManager audioManager;
    public DanmuSettingModel danmuSetting;
    private final Activity activity;
    private Context context;

    public SettingManager(Context context) {
        // Precondition: context must be an Activity (a live room or the play settings page).
        activity = (Activity) context;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Loaded once; the alpha, size and screen-size handlers change this instance and save it
        // after each change.
        danmuSetting = PrefsUtil.getModelStore().load(DanmuSettingModel.class);
        // playSetting is always null at this point, so construction always builds it, which reads
        // the current volume and brightness.
        if (playSetting == null) {
            getPlaySetting();
        }
    }

    public int readSystemBrightness() {
        int defVal = 0;
        try {
            // Caches the system brightness as a float under "light". If the setting is absent, 0
            // is returned and nothing is stored.
            defVal = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            PrefsUtil.getInstance("Constant").put("light", (float) defVal);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public void applyBrightness(Float value) {

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 puts the window back on the system brightness. Any other value is treated as 0-255,
        // with values at or below 0 raised to 1 so the window is never set to 0; e.g. 0 becomes
        // 1/255 and 128 becomes about 0.50.
        if (value == -1) {
            params.screenBrightness = -1;
        } else {
            if (value <= 0) {
                value = (float) 1;
            }
            params.screenBrightness = value.floatValue() / 255.0f;
        }
        window.setAttributes(params);
    }

    public int getBrightness(Activity activity) {
        int mBrightness;
        // A stored -1 means no saved brightness, so the live screen brightness is read instead.
        // Otherwise the saved float is truncated to an int.
        if (PrefsUtil.getInstance("Constant").getFloat("light") == -1) {
            mBrightness = ScreenUtils.getBrightness(activity);
        } else {
            mBrightness = (int) PrefsUtil.getInstance("Constant").getFloat("light");
        }
        return mBrightness;
    }

    public void onBrightnessProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is applied directly as a 0-255 brightness and then stored, so the seek bar's
        // range has to match that scale.
        applyBrightness((float) progress);
        seekBar.setProgress(progress);
        PrefsUtil.getInstance("Constant").put("light", (float) progress);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void onAlphaProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar runs 0-100 and the model holds 0.0-1.0; e.g. 40 is stored as 0.4.
        danmuSetting.alphaProgress = progress / 100f;
        saveDanmuSetting();
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void onVolumeProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps 0-100 onto the stream's index range, truncating: with a maximum of 15, progress 50
        // gives 7 (7.5 cut down). Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (progress / 100f * getMaxVolume()), 0);
        seekBar.setProgress(progress);
    }

    public void saveDanmuSetting() {
        PrefsUtil.getModelStore().save(danmuSetting);
    }

    public void setSizeProgress(float sizeProgress) {
        danmuSetting.sizeProgress = sizeProgress;
        saveDanmuSetting();
    }

    public void onSizeProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the same 0-100 to 0.0-1.0 scaling as alpha.
        danmuSetting.sizeProgress = progress / 100f;
        saveDanmuSetting();
    }

    public void setScreenSizePos(int sizePos) {
        danmuSetting.screenSizePos = sizePos;
        saveDanmuSetting();
    }

    public void openHardware(SwitchView switchVeiw, boolean update) {
        // update=true only restores the switch and the stored value without broadcasting;
        // toggleHardware passes true.
        if (!update) {
            BroadcastHelper.sendAction("BROAD_SETTINT_OPEN_HARDWARE");
        }
        switchVeiw.setOpened(true);
        PrefsUtil.getInstance("config").put("IS_HARDWARE", "1");
    }

    public void closeHardware(SwitchView switchVeiw, boolean update) {
        if (!update) {
            BroadcastHelper.sendAction("BROAD_SETTINT_CLOSE_HARDWARE");
        }
        switchVeiw.setOpened(false);
        PrefsUtil.getInstance("config").put("IS_HARDWARE", "0");
    }

    public void closeGiftCard(SwitchView switchVeiw) {
        PrefsUtil.getDefault().put("gift_card_open", false);
        BroadcastHelper.sendAction("BROAD_ACTION_GIFTCARD_CLOSE");
        switchVeiw.setOpened(true);
    }

    public void openGiftCard(SwitchView switchView) {
        PrefsUtil.getDefault().put("gift_card_open", true);
        BroadcastHelper.sendAction("BROAD_ACTION_GIFTCARD_OPEN");
        switchView.setOpened(false);
    }

    public void openSleepMode(SwitchView switchVeiw, boolean byLive) {
        // byLive true sends BROAD_START_COUNTDOWN, and false sends the settings sleep-open action;
        // both set the shared sleepTimerOn.
        if (byLive) {
            BroadcastHelper.sendAction("BROAD_START_COUNTDOWN");
        } else {
            BroadcastHelper.sendAction("BROAD_SETTINT_SLEEP_OPEN");
        }
        switchVeiw.setOpened(true);
        sleepTimerOn = true;
    }

    public void closeSleepMode(SwitchView switchVeiw) {
        BroadcastHelper.sendAction("BROAD_SETTINT_SLEEP_CLOSE");
        switchVeiw.setOpened(false);
        sleepTimerOn = false;
    }


    public void closeBackKey(SwitchView switchVeiw) {
        switchVeiw.setOpened(false);
        // The back-key state goes out through EventBus rather than a broadcast, and is stored as
        // the string "0" or "1" in "config".
        EventBus.getDefault().post(new BackKeyEvent(false));
        PrefsUtil.getInstance("config").put("IS_BACK_OPEN", "0");
    }

    public void openBackKey(SwitchView switchVeiw) {
        switchVeiw.setOpened(true);
        EventBus.getDefault().post(new BackKeyEvent(true));
        PrefsUtil.getInstance("config").put("IS_BACK_OPEN", "1");
    }

    public void closeGesture(SwitchView switchView) {
        PrefsUtil.getDefault().put("gesture_open", false);
        switchView.setOpened(false);
        BroadcastHelper.sendAction("BROAD_GESTURE_SWITCH_CHANGED");
    }

    public void openGesture(SwitchView switchView) {
        PrefsUtil.getDefault().put("gesture_open", true);
        switchView.setOpened(true);
        BroadcastHelper.sendAction("BROAD_GESTURE_SWITCH_CHANGED");
    }

    public void toggleGesture(SwitchView switchView) {
        // Reapplies the stored choice rather than inverting it, with a default of true: stored
        // true calls openGesture.
        if (PrefsUtil.getDefault().getBoolean("gesture_open", true)) {
            openGesture(switchView);
        } else {
            closeGesture(switchView);
        }
    }

    public void switchBackKey(SwitchView switchVeiw) {
        // A missing IS_BACK_OPEN counts as "1", so the back key starts enabled.
        boolean showBackKeyMenu = PrefsUtil.getInstance("config").getString("IS_BACK_OPEN", "1").equals("1");
        if (showBackKeyMenu) {
            openBackKey(switchVeiw);
        } else {
            closeBackKey(switchVeiw);
        }
    }

    public void toggleSleepMode(SwitchView switchView, boolean byLive) {
        // Reapplies the in-memory static flag, not a preference, so after a process restart it
        // starts as false.
        if (sleepTimerOn) {
            openSleepMode(switchView, byLive);
        } else {
            closeSleepMode(switchView);
        }
    }

    public void toggleHardware(SwitchView switchView) {
        // update is passed as true, so restoring the stored state sends no hardware broadcast.
        boolean useHardware = PrefsUtil.getInstance("config").getString("IS_HARDWARE", "1").equals("1");
        if (useHardware) {
            openHardware(switchView, true);
        } else {
            closeHardware(switchView, true);
        }
    }

    public void toggleGiftCard(SwitchView switchView) {
        // Defaults to false, so the closed path runs when nothing is stored.
        if (PrefsUtil.getDefault().getBoolean("gift_card_open", false)) {
            openGiftCard(switchView);
        } else {
            closeGiftCard(switchView);
        }
    }

    public PlaySettingBean getPlaySetting() {
        // Builds only on first use. Later calls return the cached bean without rereading volume or
        // brightness; call buildPlaySetting to refresh it.
        if (playSetting == null) {
            return buildPlaySetting();
        }
        return playSetting;
    }

    public PlaySettingBean buildPlaySetting() {
        // Loads a fresh model, separate from danmuSetting, so the defaults filled in below are
        // never saved back.
        DanmuSettingModel model = PrefsUtil.getModelStore().load(DanmuSettingModel.class);
        if (playSetting == null) {
            playSetting = new PlaySettingBean();
        }
        //避免初次拿到的值为-1
        if (model.sizeProgress == -1) {
            // The fallbacks are size 0.5, alpha 1.0, and 0 for position, screen size and sleep
            // position.
            model.sizeProgress = .5f;
        }
        if (model.alphaProgress == -1) {
            model.alphaProgress = 1f;
        }
        if (model.position == -1) {
            model.position = 0;
        }
        if (model.screenSizePos == -1) {
            model.screenSizePos = 0;
        }
        if (model.timeSleepPos == -1) {
            model.timeSleepPos = 0;
        }

        float curVolume = (float) getCurrentVolume();
        float maxVolume = (float) getMaxVolume();
        // The ratio is rounded half-up to two places: volume 7 of 15 is 0.4666, which becomes
        // 0.47.
        float f = curVolume / maxVolume;
        BigDecimal bigD = new BigDecimal(f);
        bigD = bigD.setScale(2, BigDecimal.ROUND_HALF_UP);//四舍五入, 保留两位小数
        playSetting.volume = String.valueOf(bigD.doubleValue());


        float curBrightness = PrefsUtil.getInstance("Constant").getFloat("light");
        float curBrightnessTemp = curBrightness;
        // A stored -1 is reported as 125 of 255, which gives 0.49; the stored value itself stays
        // -1.
        if (curBrightnessTemp == -1) {//避免初次拿到的值为-1
            curBrightnessTemp = 125;
        }
        f = curBrightnessTemp / 255F;// 0-255
        BigDecimal bd = new BigDecimal(f);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);//四舍五入, 保留两位小数
        playSetting.brightness = String.valueOf(bd.doubleValue());


        // Switch values go out as "1" or "0" strings; hard and backp copy the stored strings, with
        // a default of "1".
        playSetting.hard = PrefsUtil.getInstance("config").getString("IS_HARDWARE", "1");
        playSetting.danmuAlpha = String.valueOf(model.alphaProgress);
        playSetting.danmuSize = String.valueOf(model.sizeProgress);
        playSetting.danmuPosition = String.valueOf(model.position);
        playSetting.gift = PrefsUtil.getDefault().getBoolean("gift_card_open", false) ? "1" : "0";
        // sleep comes from the "is_sleep" preference in "config", not from the static sleepTimerOn
        // flag.
        playSetting.sleep = PrefsUtil.getInstance("config").getBoolean("is_sleep", false) ? "1" : "0";
        playSetting.gesture = PrefsUtil.getDefault().getBoolean("gesture_open", true) ? "1" : "0";
        playSetting.backp = PrefsUtil.getInstance("config").getString("IS_BACK_OPEN", "1");
        playSetting.liveBar = PrefsUtil.getInstance("config").getBoolean("is_live_bar", true) ? "1" : "0";
        playSetting.floatWindow = PrefsUtil.getInstance("config").getBoolean("is_float_window", true) ? "1" : "0";
        return playSetting;
    }

}
