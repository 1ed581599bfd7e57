/*
 * Builds a full-screen landscape settings panel for the live room. It covers danmu size, position
 * and opacity, screen fit, volume, brightness, simplified mode and a sleep timer. In onViewCreated
 * it loads SettingManager's saved state, wires the clicks and the seek bars, and registers for the
 * sleep broadcasts. The init methods then highlight the saved choices. A user change is written
 * back in up to four ways: through SettingManager, onto the PlaySettingBean fields, to the
 * SettingChangeListener, or as EventBus events. Sleep-timer state moves through local broadcasts:
 * the dialog sends time choices and reacts in onBroadcast to open, close, time, countdown start
 * and countdown finish. The receiver is unregistered in onDismiss.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.dialog.BottomRightDialog;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.strategy.setting.SettingManager;
import com.cydezo.biz.widget.timer.CountDownText;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.listener.SimpleSeekBarListener;
import com.cydezo.lib.widget.SmoothDragSeekBar;
import com.cydezo.lib.widget.SwitchView;
import com.cydezo.module.live_room.event.DanmuAlphaEvent;
import com.cydezo.module.live_room.event.DanmuSizeEvent;
import com.cydezo.module.live_room.event.GiftEvent;
import com.cydezo.module.live_room.util.DeviceUtil;
import com.cydezo.module.live_room.util.DisplayModeConfig;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.PlaySettingBean;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * Desc:直播设置弹框
 */
public class HorLiveSettingDialog extends BottomRightDialog implements View.OnClickListener,
        SwitchView.OnStateChangedListener, BroadcastListener {

    private SettingManager settingManager;
    /**
     * The three danmu size presets. Each value is passed to setSizeProgress, posted in a
     * DanmuSizeEvent and recorded as a string, for example "0.72". selectDanmuSize matches a
     * stored progress against them with exact float comparison.
     */
    private static final float SIZE_BIG = 0.72f;
    private static final float SIZE_MIDDLE = 0.5f;
    private static final float SIZE_SMALL = 0.42f;
    /**
     * Position and screen-size clicks call this without a null check, so setListener must be
     * called first.
     */
    private SettingChangeListener listener;
    private TextView tvDanmuSizeBig;
    private TextView tvDanmuSizeMiddle;
    private TextView tvDanmuSizeSmall;
    private ImageView ivDanmuPos0;
    private ImageView ivDanmuPos1;
    private ImageView ivDanmuPos2;
    private SmoothDragSeekBar alphaSeekBar;
    private TextView tvScreenSizeDefault;
    private TextView tvScreenSizeStretch;
    private TextView tvScreenSizeBlow;
    private SwitchView simpleModeSwitch;
    private SwitchView sleepSwitch;
    private CountDownText countDownText;
    private LinearLayout countTimeLayout;
    private TextView tvTime15;
    private TextView tvTime30;
    private TextView tvTime60;
    private TextView tvTime90;
    private SmoothDragSeekBar volumeSeekBar;
    private SmoothDragSeekBar brightnessSeekBar;
    /**
     * Created in registerBroadcastReceiver and released in onDismiss.
     */
    private ListBroadCastReceiver broadcastReceiver;
    /**
     * The in-memory play-settings record obtained from settingManager. The handlers below
     * overwrite its string fields as values change.
     */
    private PlaySettingBean playSetting;

    private void setScreenSizeSelected(boolean select0, boolean select1, boolean select2) {
        tvScreenSizeDefault.setSelected(select0);
        tvScreenSizeStretch.setSelected(select1);
        tvScreenSizeBlow.setSelected(select2);
    }

    private void registerBroadcastReceiver() {
        // The dialog listens for its own sleep-time broadcast as well, so a time chosen here is
        // also handled by onBroadcast.
        broadcastReceiver = BroadcastHelper.registerListener(this, "BROAD_SETTINT_SLEEP_OPEN", "BROAD_SETTINT_SLEEP_CLOSE",
                "BROAD_SETTINT_SLEEP_TIME", "BROAD_START_COUNTDOWN", "BROAD_FINISH_COUNTDOWN");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_setting_view;
    }

    @Override
    protected int getLayoutParamsWidth() {
        // On wide screens the panel is fixed at 211dp. Otherwise the base dialog's width is used.
        return DeviceUtil.isWideScreen(getContext()) ? DimenUtil.dp2px(211.0F) : super.getLayoutParamsWidth();
    }


    @Override
    public int getTheme() {
        return R.style.FullscreenDialog;
    }

    @Override
    public void onClick(View v) {
        // Each view is compared by identity against the cached fields, so only views wired in
        // onViewCreated are handled.
        if (v == ivDanmuPos0) {
            selectDanmuPosition(true, false, false);
            listener.onDanmuPositionChanged(0);
        } else if (v == ivDanmuPos1) {
            // Clicking ivDanmuPos1 passes the third flag, which highlights ivDanmuPos1 and stores
            // position 2, while the listener receives 1. For ivDanmuPos2 it is the reverse:
            // position 1 is stored and 2 is reported.
            selectDanmuPosition(false, false, true);
            listener.onDanmuPositionChanged(1);
        } else if (v == ivDanmuPos2) {
            selectDanmuPosition(false, true, false);
            listener.onDanmuPositionChanged(2);
        } else if (v == tvTime15) {
            selectSleepTime(true, false, false, false);
            // The sleep index runs 0 to 3 for the 15, 30, 60 and 90 buttons. It is highlighted and
            // saved immediately, then broadcast.
            broadcastSleepTime(0);
        } else if (v == tvTime30) {
            selectSleepTime(false, true, false, false);
            broadcastSleepTime(1);
        } else if (v == tvTime60) {
            selectSleepTime(false, false, true, false);
            broadcastSleepTime(2);
        } else if (v == tvTime90) {
            selectSleepTime(false, false, false, true);
            broadcastSleepTime(3);
        } else if (v == tvDanmuSizeBig) {
            selectDanmuSizeButtons(true, false, false);
            // The size is applied through SettingManager, recorded on playSetting and announced to
            // danmu views via EventBus.
            settingManager.setSizeProgress(SIZE_BIG);
            //记录
            playSetting.danmuSize = String.valueOf(SIZE_BIG);
            EventBus.getDefault().post(new DanmuSizeEvent(SIZE_BIG));
        } else if (v == tvDanmuSizeMiddle) {
            selectDanmuSizeButtons(false, true, false);
            settingManager.setSizeProgress(SIZE_MIDDLE);
            //记录
            playSetting.danmuSize = String.valueOf(SIZE_MIDDLE);
            EventBus.getDefault().post(new DanmuSizeEvent(SIZE_MIDDLE));
        } else if (v == tvDanmuSizeSmall) {
            selectDanmuSizeButtons(false, false, true);
            settingManager.setSizeProgress(SIZE_SMALL);
            //记录
            playSetting.danmuSize = String.valueOf(SIZE_SMALL);
            EventBus.getDefault().post(new DanmuSizeEvent(SIZE_SMALL));
        } else if (v == tvScreenSizeDefault) {
            setScreenSizeSelected(true, false, false);
            // The stored position is 0-based, while the listener receives a 1-based type. Default
            // stores 0 and reports 1; blow stores 2 and reports 3.
            settingManager.setScreenSizePos(0);
            listener.onScreenSizeChanged(1);
        } else if (v == tvScreenSizeStretch) {
            setScreenSizeSelected(false, true, false);
            settingManager.setScreenSizePos(1);
            listener.onScreenSizeChanged(2);
        } else if (v == tvScreenSizeBlow) {
            setScreenSizeSelected(false, false, true);
            settingManager.setScreenSizePos(2);
            listener.onScreenSizeChanged(3);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The panel is only meant for landscape, so turning the device to portrait closes it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //设置对话框全屏
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check covers a dismiss that happens before onViewCreated has registered the
        // receiver.
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19, so the bar-hiding flags are applied
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // A fresh SettingManager is created each time the view is built. playSetting is read from
        // it, so both must be set before any handler below can run.
        settingManager = new SettingManager(getContext());
        playSetting = settingManager.getPlaySetting();
        tvDanmuSizeBig = view.findViewById(R.id.tv_danmu_size_big);
        tvDanmuSizeMiddle = view.findViewById(R.id.tv_danmu_size_middle);
        tvDanmuSizeSmall = view.findViewById(R.id.tv_danmu_size_small);
        ivDanmuPos0 = view.findViewById(R.id.danmu_pos_0);
        ivDanmuPos1 = view.findViewById(R.id.danmu_pos_1);
        ivDanmuPos2 = view.findViewById(R.id.danmu_pos_2);
        alphaSeekBar = view.findViewById(R.id.alpha_seekbar);
        tvScreenSizeDefault = view.findViewById(R.id.tv_screen_size_default);
        tvScreenSizeStretch = view.findViewById(R.id.tv_screen_size_stretch);
        tvScreenSizeBlow = view.findViewById(R.id.tv_screen_size_blow);
        simpleModeSwitch = view.findViewById(R.id.simple_state);
        sleepSwitch = view.findViewById(R.id.sleep_switch);
        countDownText = view.findViewById(R.id.countText);
        countTimeLayout = view.findViewById(R.id.ll_countTime);
        tvTime15 = view.findViewById(R.id.tv_time_15);
        tvTime30 = view.findViewById(R.id.tv_time_30);
        tvTime60 = view.findViewById(R.id.tv_time_60);
        tvTime90 = view.findViewById(R.id.tv_time_90);
        volumeSeekBar = view.findViewById(R.id.seekbar_volume);
        brightnessSeekBar = view.findViewById(R.id.seekbar_brightness);

        // Registration happens before the listeners are wired. A sleep broadcast that arrives from
        // here on finds the views already bound.
        registerBroadcastReceiver();

        tvDanmuSizeBig.setOnClickListener(this);
        tvDanmuSizeMiddle.setOnClickListener(this);
        tvDanmuSizeSmall.setOnClickListener(this);
        ivDanmuPos0.setOnClickListener(this);
        ivDanmuPos1.setOnClickListener(this);
        ivDanmuPos2.setOnClickListener(this);
        tvScreenSizeDefault.setOnClickListener(this);
        tvScreenSizeStretch.setOnClickListener(this);
        tvScreenSizeBlow.setOnClickListener(this);
        tvTime15.setOnClickListener(this);
        tvTime30.setOnClickListener(this);
        tvTime60.setOnClickListener(this);
        tvTime90.setOnClickListener(this);
        simpleModeSwitch.setOnStateChangedListener(this);
        sleepSwitch.setOnStateChangedListener(this);

        // The switch starts in the current simplified-mode state held in DisplayModeConfig.
        simpleModeSwitch.setOpened(DisplayModeConfig.isSimplifyMode());

        alphaSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onAlphaProgressChanged(seekBar, progress, fromUser);
                // The progress is taken as a percentage of full opacity, so 56 gives alpha 0.56.
                // That value is posted and recorded.
                float alpha = progress / (float)100;
                EventBus.getDefault().post(new DanmuAlphaEvent(alpha));
                //记录
                playSetting.danmuAlpha = String.valueOf(alpha);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, the current percentage is shown, for example "56%".
                ToastUtil.show(seekBar.getProgress() + "%");
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onVolumeProgressChanged(seekBar, progress, fromUser);
                //记录
                playSetting.volume = String.valueOf(progress / (float)100);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The starting position is the current volume as an integer percent of the maximum. With a
        // current volume of 7 and a maximum of 15, 700 / 15 gives 46.
        volumeSeekBar.setProgress(settingManager.getCurrentVolume() * 100 / settingManager.getMaxVolume() );

        // Brightness runs 0–255. The progress is set before the listener is attached, so this
        // initial value is never recorded.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(settingManager.getBrightness(findActivity(brightnessSeekBar.getContext())));

        brightnessSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onBrightnessProgressChanged(seekBar, progress, fromUser);
                // Only user drags are recorded. The value is rounded half-up to two decimals, so
                // 128 / 255 = 0.50196… becomes 0.5.
                if(fromUser){
                    BigDecimal b = new BigDecimal(progress / (float)255);
                    double bigDecimal = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    //记录
                    playSetting.brightness = String.valueOf(bigDecimal);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A non-empty cached key is taken to mean a countdown is already running, so the switch is
        // restored as open. Otherwise it is shown closed.
        if (TextUtils.isEmpty(SettingManager.cachedKey)) {
            settingManager.toggleSleepMode(sleepSwitch, false);
        }else{
            settingManager.toggleSleepMode(sleepSwitch, true);
        }
        // These run after every listener is attached. The alpha setProgress inside
        // initDanmuSettings therefore passes through the alpha listener as well.
        initDanmuSettings();
        initSleepTime();
        initScreenSize();
    }

    @Override
    public void toggleToOff(View v) {
        if (v == simpleModeSwitch) {
            simpleModeSwitch.setOpened(false);
            // The new mode is stored and then broadcast as a GiftEvent carrying the same flag, so
            // listeners can show or hide gift content.
            DisplayModeConfig.setSimplifyMode(false);
            //发送通知
            EventBus.getDefault().post(new GiftEvent(false));
            ToastUtil.show("已关闭精简模式");
        } else if (v == sleepSwitch) {
            settingManager.closeSleepMode(sleepSwitch);
            // The sleep on/off state is also persisted under "is_sleep" in the "config"
            // preferences.
            PrefsUtil.getInstance("config").putBoolean("is_sleep", false);
        }
    }

    @Override
    public void toggleToOn(View v) {
        if (v == simpleModeSwitch) {
            simpleModeSwitch.setOpened(true);
            DisplayModeConfig.setSimplifyMode(true);
            //发送通知
            EventBus.getDefault().post(new GiftEvent(true));
            ToastUtil.show("已开启精简模式");
        } else if (v == sleepSwitch) {
            settingManager.openSleepMode(sleepSwitch, false);
            PrefsUtil.getInstance("config").putBoolean("is_sleep", true);
        }
    }

    private void initSleepTime() {
        // -1 marks an unset value and falls back to the first (15) option. Nothing is highlighted
        // here; that happens when a sleep-time broadcast arrives.
        if (settingManager.danmuSetting.timeSleepPos == -1) {
            settingManager.danmuSetting.timeSleepPos = 0;
        }
    }

    private void initScreenSize() {
        // An unset screen size falls back to default (0), and that choice is then highlighted. Any
        // value outside 0–2 leaves all three buttons unselected.
        if (settingManager.danmuSetting.screenSizePos == -1) {
            settingManager.danmuSetting.screenSizePos = 0;
        }

        int position = settingManager.danmuSetting.screenSizePos;
        if (position == 0) {
            setScreenSizeSelected(true, false, false);
        } else if (position == 1) {
            setScreenSizeSelected(false, true, false);
        } else if (position == 2) {
            setScreenSizeSelected(false, false, true);
        }
    }

    private void initDanmuSettings() {
        // An unset alpha defaults to 1, which puts the seek bar at 100.
        if (settingManager.danmuSetting.alphaProgress == -1) {
            settingManager.danmuSetting.alphaProgress = 1f;
        }
        alphaSeekBar.setProgress((int) (settingManager.danmuSetting.alphaProgress * 100));
        // An unset size defaults to the middle preset. A stored size that matches none of the
        // three presets leaves every size button unselected.
        if (settingManager.danmuSetting.sizeProgress == -1f) {
            settingManager.danmuSetting.sizeProgress = 0.5f;
        }
        selectDanmuSize(settingManager.danmuSetting.sizeProgress);
        int position = settingManager.danmuSetting.position;
        // Unset (-1) is treated like position 0. Stored position 1 highlights ivDanmuPos2 and 2
        // highlights ivDanmuPos1, matching what onClick saves.
        if (position == -1 || position == 0) {
            selectDanmuPosition(true, false, false);
        }else if (position == 1) {
            selectDanmuPosition(false, true, false);
        }else if (position == 2) {
            selectDanmuPosition(false, false, true);
        }
    }

    /**
     * Maps a 0–3 index to its button. Any other index changes nothing.
     */
    private void selectSleepTimeIndex(int sleepType) {
        if (sleepType == 0) {
            selectSleepTime(true, false, false, false);
        } else if (sleepType == 1) {
            selectSleepTime(false, true, false, false);
        } else if (sleepType == 2) {
            selectSleepTime(false, false, true, false);
        } else if (sleepType == 3) {
            selectSleepTime(false, false, false, true);
        }
    }

    private void broadcastSleepTime(int sleepType) {
        // The chosen index travels as the "intent_sleep_type" extra. onBroadcast reads it back
        // with a default of 0.
        Intent intent = new Intent("BROAD_SETTINT_SLEEP_TIME");
        intent.putExtra("intent_sleep_type", sleepType);
        BroadcastHelper.sendIntent(intent);
    }

    /**
     * At most one flag is expected to be true. timeSleepPos takes the last true flag, and the
     * setting is saved on every call, including when it is called from a broadcast.
     */
    private void selectSleepTime(boolean select0, boolean select1, boolean select2, boolean select3) {
        tvTime15.setSelected(select0);
        tvTime30.setSelected(select1);
        tvTime60.setSelected(select2);
        tvTime90.setSelected(select3);

        if (select0) settingManager.danmuSetting.timeSleepPos = 0;
        if (select1) settingManager.danmuSetting.timeSleepPos = 1;
        if (select2) settingManager.danmuSetting.timeSleepPos = 2;
        if (select3) settingManager.danmuSetting.timeSleepPos = 3;
        settingManager.saveDanmuSetting();
    }

    private void selectDanmuPosition(boolean select0, boolean select1, boolean select2) {
        ivDanmuPos0.setSelected(select0);
        // The flags do not follow the field numbering. The second flag selects ivDanmuPos2 and
        // stores position 1; the third selects ivDanmuPos1 and stores position 2.
        ivDanmuPos2.setSelected(select1);
        ivDanmuPos1.setSelected(select2);

        if (select0) settingManager.danmuSetting.position = 0;
        if (select1) settingManager.danmuSetting.position = 1;
        if (select2) settingManager.danmuSetting.position = 2;
        settingManager.saveDanmuSetting();
    }

    private void selectDanmuSize(float progress) {
        // Exact float comparison works because the stored value is one of the same float constants
        // written in onClick.
        if (progress == SIZE_MIDDLE) {
            selectDanmuSizeButtons(false, true, false);
        } else if (progress == SIZE_SMALL) {
            selectDanmuSizeButtons(false, false, true);
        } else if (progress == SIZE_BIG) {
            selectDanmuSizeButtons(true, false, false);
        }
    }

    private void selectDanmuSizeButtons(boolean select0, boolean select1, boolean select2) {
        tvDanmuSizeBig.setSelected(select0);
        tvDanmuSizeMiddle.setSelected(select1);
        tvDanmuSizeSmall.setSelected(select2);
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. It returns null for a null
     * context or for a chain that contains no Activity.
     */
    private static Activity findActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return findActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    @Override
    protected void adjustLayoutParams(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The content spans the full screen height and wraps its width, so the panel hugs one
        // edge.
        lp.height = ScreenUtil2.getScreenHeight();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(lp);
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        // Each action is checked separately rather than with else-if, so the order of blocks has
        // no effect. Closing the timer stops the countdown and hides the time choices.
        if (action.equals("BROAD_SETTINT_SLEEP_CLOSE")) {
            countDownText.cancel();
            countDownText.setVisibility(View.GONE);
            countTimeLayout.setVisibility(View.GONE);
        }

        if (action.equals("BROAD_SETTINT_SLEEP_OPEN")) {
            countDownText.setVisibility(View.VISIBLE);
            countTimeLayout.setVisibility(View.VISIBLE);

            // Opening the timer re-broadcasts the saved time index. The dialog receives that
            // broadcast itself and starts the countdown display from it.
            Intent intentTime = new Intent("BROAD_SETTINT_SLEEP_TIME");
            intentTime.putExtra("intent_sleep_type", settingManager.danmuSetting.timeSleepPos);
            BroadcastHelper.sendIntent(intentTime);
        }

        if (action.equals("BROAD_SETTINT_SLEEP_TIME")) {
            // The mode is kept in a static field on SettingManager, so it outlives this dialog
            // instance.
            SettingManager.sleepTimerMode = intent.getIntExtra("intent_sleep_type", 0);
            countDownText.setCountDownText(SettingManager.sleepTimerMode);
            selectSleepTimeIndex(SettingManager.sleepTimerMode);
        }

        if (action.equals("BROAD_START_COUNTDOWN")) {
            // While counting, the text shown is whatever SettingManager.cachedKey currently holds.
            countDownText.setText(SettingManager.cachedKey);
        }

        if (action.equals("BROAD_FINISH_COUNTDOWN")) {
            // Clearing the key means the next onViewCreated restores the sleep switch as closed.
            // The switch is also closed now, and the floating window is told the countdown has
            // ended.
            SettingManager.cachedKey = null;
            settingManager.closeSleepMode(sleepSwitch);

            LiveFloatWindowController.getInstance().onCountdownEnd();
        }
    }

    public void setListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface SettingChangeListener {
        void onDanmuPositionChanged(int position);
        void onScreenSizeChanged(int type);
        void onSettingsChanged();
    }

}
