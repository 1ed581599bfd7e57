/*
 * Drives the third page of the live-room more-functions menu: volume and brightness sliders plus a
 * grid of selectable video lines. init must run before inflateLayout, because inflation reads the
 * SettingManager and PlaySettingBean that init creates; inflateLayout then expands the ViewStub
 * and starts watching room info. Slider changes update the shared playSetting. When the user makes
 * the change, they also restart a one-second timer that reports playSetting as an analytics event,
 * and hiding the menu cancels that timer and reports at once. Choosing a line rebuilds the grid
 * around the chosen button and hands its addresses to the player component.
 */
package com.cydezo.module.live_room.controller.more_function;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.strategy.room.LineQualityUtils;
import com.cydezo.biz.strategy.setting.SettingManager;
import com.cydezo.biz.widget.video.VideoLineManager;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.listener.SimpleSeekBarChangeListener;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.widget.CoordinateRadioButton;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.Line;
import com.dravavik.live.mintv.model.PlaySettingBean;
import com.dravavik.live.mintv.model.RoomLines;

import java.math.BigDecimal;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 第三个更多功能控制器
 */
public class ThirdMoreFunctionController extends BaseController<ThirdMoreFunctionContract.ThirdMoreFunctionPresenterContract> implements ThirdMoreFunctionContract.ThirdMoreFunctionViewContract {

    private static final String TAG = "q";

    /** 控制视图控件 **/
    private SeekBar volumeBar;
    private SeekBar brightnessBar;
    private SettingManager settingManager;
    private int volumeLevel;
    /**
     * Shared settings object taken from SettingManager in init; both slider listeners write into
     * it and every analytics report serialises it as JSON.
     */
    private PlaySettingBean playSetting;
    /**
     * Debounce timer for the analytics report; created lazily by restartReportTimer and set back
     * to null when the menu hides or the controller is destroyed, so the next change builds a new
     * one.
     */
    private CountDownTimer reportTimer;
    /**
     * Stays null until inflateLayout runs; once set it marks the views as inflated.
     */
    private ViewStub functionStub;
    private View functionView;
    private RoomViewModel roomViewModel;
    private LinearLayout lineContainer;
    /**
     * Row currently being filled while buildLineButtons lays out buttons three per row; only
     * meaningful during that build.
     */
    private LinearLayout lineRowLayout;

    public ThirdMoreFunctionController(ControllerActivity context) {
        super(context);
    }

    private void initBrightnessBar() {
        brightnessBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onBrightnessProgressChanged(seekBar, progress, fromUser);
                // Progress runs 0..255 (the max is set in inflateLayout), so it becomes a
                // two-decimal fraction rounded half up: progress 128 gives 0.50196… and is stored
                // as "0.5".
                double brightnessPercent = new BigDecimal((float) progress / 255).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                playSetting.brightness = String.valueOf(brightnessPercent);
                // Programmatic progress changes update the settings but do not schedule a report.
                if (fromUser) {
                    restartReportTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Debounces the report: each call cancels any pending countdown and starts a fresh one-second
     * one, so a drag that moves the bar many times produces a single event one second after the
     * last movement.
     */
    private void restartReportTimer() {
        if (reportTimer == null) {
            reportTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Analytics.getInstance().trackEvent(3396,
                            (model) -> {
                                // playSetting is serialised when the timer fires, not when it
                                // started, so the report holds the latest slider values.
                                model.evtname = JsonUtil.toJson(playSetting);
                                return model;
                            });
                }
            };
        }
        reportTimer.cancel();
        reportTimer.start();
    }

    private void observeRoomLines() {
        // Each room-info emission re-applies line visibility and rebuilds the grid with no
        // explicit selection (-1, -1), so the default line's preferred quality is the one checked.
        roomViewModel.getRoomInfoLiveData().observe(getActivity(), model -> {
            // 分类 29 不显示线路
            boolean voiceRoom = model.categoryId == 29;
            lineContainer.setVisibility(voiceRoom ? View.GONE : View.VISIBLE);
            // Returning here keeps any grid built for an earlier room, only hidden.
            if (voiceRoom) {
                return;
            }
            List<RoomLines> lines = model.lines;
            // A missing or empty line list leaves the container as it was.
            if (lines == null || lines.size() == 0) {
                return;
            }
            buildLineButtons(lines, -1, -1);
        });
    }

    private void initVolumeBar() {
        volumeBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingManager.onVolumeProgressChanged(seekBar, progress, fromUser);
                // Volume progress is a percentage 0..100 stored as a fraction string: progress 37
                // becomes "0.37".
                playSetting.volume = String.valueOf((float) progress / 100);
                volumeLevel = progress;
                if (fromUser) {
                    restartReportTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void onMenuHidden() {
        // Dropping the pending countdown and reporting directly means a change made just before
        // hiding is reported here, not again by the timer.
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
        Analytics.getInstance().trackEvent(3396,
                (model) -> {
                    model.evtname = JsonUtil.toJson(playSetting);
                    return model;
                });
    }

    @Override
    protected void init() {
        super.init();
        // Both objects are needed by inflateLayout and the slider listeners, so init has to come
        // first.
        settingManager = new SettingManager(getContext());
        playSetting = settingManager.getPlaySetting();
        roomViewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
    }

    @Override
    protected void autoInject() {
        new ThirdMoreFunctionPresenter(this);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    @Override
    public void initialize() {

    }

    /**
     * 视图初始化
     */
    @Override
    public void inflateLayout() {
        // The stub is looked up only once; later calls skip inflation and only register the
        // room-info observer.
        if (functionStub == null) {
            functionStub = (ViewStub) findViewById(R.id.vs_third_function);
            functionView = functionStub.inflate();
            volumeBar = (SeekBar) functionView.findViewById(R.id.seekbar_volume);
            // Current system volume scaled to a percentage with integer division: current 7 of max
            // 15 gives 700 / 15 = 46. It is set before the listener is attached, so the initial
            // value does not pass through SettingManager or playSetting.
            setVolumePercent(settingManager.getCurrentVolume() * 100 / settingManager.getMaxVolume());
            initVolumeBar();
            brightnessBar = (SeekBar) functionView.findViewById(R.id.seekbar_brightness);
            // The max must be 255 before the level is applied, otherwise a level above the default
            // max of 100 would be clamped.
            brightnessBar.setMax(255);
            setBrightnessLevel(settingManager.getBrightness(getActivity()));
            initBrightnessBar();
            lineContainer = functionView.findViewById(R.id.ll_video_line);
        }
        observeRoomLines();
    }

    /**
     * 获取当前上下文
     */
    @Override
    public ControllerActivity getActivity() {
        return getControllerActivity();
    }

    @Override
    public void setBrightnessLevel(int level) {
        // Both setters ignore calls made before inflateLayout has found the bars.
        if (brightnessBar != null) {
            brightnessBar.setProgress(level);
        }
    }

    @Override
    public void setVolumePercent(int percent) {
        if (volumeBar != null) {
            volumeBar.setProgress(percent);
        }
    }

    /**
     * Rebuilds the line section from scratch: a translucent divider, then for each RoomLines entry
     * a label and a RadioGroup holding its lines in rows of three. lineRowTag and lineColumnTag
     * are the group index and line index of the user's choice, or -1 when there is none; the
     * button at that coordinate is the only one checked and its quality is saved. Without a
     * choice, a default-CDN group checks the line whose quality matches
     * LineQualityUtils.chooseQuality.
     */
    private void buildLineButtons(List<RoomLines> roomLines, int lineRowTag, int lineColumnTag) {
        lineContainer.removeAllViews();
        View lineLine = new View(getContext());
        lineLine.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        lineLine.setAlpha(0.16f);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1));
        lineParams.setMargins(0, DensityUtil.dp2px(25), DensityUtil.dp2px(14), 0);
        lineLine.setLayoutParams(lineParams);
        lineContainer.addView(lineLine);
        for (int i = 0; i < roomLines.size(); i++) {
            RoomLines line = roomLines.get(i);
            // One null group, or a group without a line list, clears everything built so far,
            // including the divider, and stops; later groups are not shown.
            if (line == null || line.lines == null) {
                lineContainer.removeAllViews();
                break;
            }
            LinearLayout lineBlock = new LinearLayout(getContext());
            lineBlock.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lineBlockParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineBlockParams.setMargins(0, 0, 0, DensityUtil.dp2px(20));
            lineBlock.setLayoutParams(lineBlockParams);
            TextView lineType = new TextView(getContext());
            lineType.setTextSize(9);
            lineType.setTextColor(getContext().getResources().getColor(R.color.white));
            lineType.setAlpha(0.56f);
            // The concatenation belongs to the else branch, so a default group reads 主线 and any
            // other reads 备线 followed by its index, e.g. 备线2 for the third group.
            lineType.setText(line.defaultCdn ? "主线" : "备线" + i);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first group gets a 20dp top gap below the divider.
            int topMargin = i == 0 ? DensityUtil.dp2px(20) : 0;
            textParams.setMargins(DensityUtil.dp2px(17), topMargin, 0, 0);
            lineType.setLayoutParams(textParams);
            lineBlock.addView(lineType);
            RadioGroup lineGroup = new RadioGroup(getContext());
            lineGroup.setOrientation(LinearLayout.VERTICAL);
            List<Line> lines = line.lines;
            for (int j = 0; j < lines.size(); j++) {
                Line currentLine = lines.get(j);
                CoordinateRadioButton rb = new CoordinateRadioButton(getContext());
                rb.setText(currentLine.name);
                rb.setGravity(Gravity.CENTER);
                rb.setTextSize(11);
                rb.setButtonDrawable(null);
                rb.setTextColor(getContext().getResources().getColor(R.color.white));
                rb.setBackgroundResource(R.drawable.module_live_room_selector_line_road);
                int width = DensityUtil.dp2px(54);
                int height = DensityUtil.dp2px(16);
                // An explicit choice wins over the default-CDN rule; in that case default groups
                // get no automatic check.
                if (lineRowTag != -1 && lineColumnTag != -1) {
                    if (i == lineRowTag && j == lineColumnTag) {
                        LineQualityUtils.setNewSaveQuality(currentLine.quality);
                        rb.setTextColor(getContext().getResources().getColor(R.color.black));
                        // Checking happens before the change listener is attached further down, so
                        // building the grid does not fire the listener and recurse.
                        rb.setChecked(true);
                    }
                } else if (line.defaultCdn) {
                    int chooseQuality = LineQualityUtils.chooseQuality(line);
                    if (chooseQuality == currentLine.quality) {
                        rb.setTextColor(getContext().getResources().getColor(R.color.black));
                        rb.setChecked(true);
                    }
                }
                // Every third line (j = 0, 3, 6, …) starts a new horizontal row; five lines give
                // rows [0,1,2] and [3,4].
                if (j % 3 == 0) {
                    lineRowLayout = new LinearLayout(getContext());
                    lineRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    RadioGroup.LayoutParams lineRowParams = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineRowLayout.setLayoutParams(lineRowParams);
                }
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(width, height);
                // The first button in a row gets an 8dp left margin and later ones 15dp; the first
                // row sits 12dp below the label, later rows 8dp.
                int leftMargin = j % 3 == 0 ? DensityUtil.dp2px(8) : DensityUtil.dp2px(15);
                int topMargin1 = j < 3 ? DensityUtil.dp2px(12) : DensityUtil.dp2px(8);
                lineLayoutParams.setMargins(leftMargin, topMargin1, 0, 0);
                rb.setLayoutParams(lineLayoutParams);
                rb.setCoordinate(i, j);
                // Selecting a line stores its 1-based group number with VideoLineManager (group 0
                // becomes "1"), rebuilds the grid so only this button stays checked, then plays
                // the line.
                rb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        int currentLineRow = rb.getRow();
                        int currentLineColumn = rb.getColumn();
                        LogUtil.tagObject(TAG, (Object) ("lineRow=" + currentLineRow));
                        LogUtil.tagObject(TAG, (Object) ("lineColumn=" + currentLineColumn));
                        VideoLineManager.getInstance().setLineIndex(String.valueOf(currentLineRow + 1));
                        buildLineButtons(roomLines, currentLineRow, currentLineColumn);
                        playLine(currentLine);
                    }
                });
                lineRowLayout.addView(rb);
                // The row joins the group as soon as it is created; buttons for j+1 and j+2 are
                // added to the same row object afterwards.
                if (j % 3 == 0) {
                    lineGroup.addView(lineRowLayout);
                }
            }
            lineBlock.addView(lineGroup);
            lineContainer.addView(lineBlock);
        }
    }

    /**
     * A null line only produces a toast; otherwise both the encrypted and plain addresses go to
     * the player component, if one is registered.
     */
    private void playLine(Line newLine) {
        if (newLine == null) {
            ToastUtil.showToast("播放地址有误");
            return;
        }
        RecreationPlayerContract.RecreationPlayerView playerView =
                getComponent(RecreationPlayerContract.RecreationPlayerView.class);
        if (playerView != null) {
            playerView.setVideoPlayUrl(newLine.encryptSrc, newLine.src);
        }
    }
}
