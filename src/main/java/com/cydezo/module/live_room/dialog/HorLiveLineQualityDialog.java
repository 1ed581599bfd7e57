/*
 * Builds a full-screen landscape panel that lists the room's playback lines, grouped by CDN, and
 * lets the user switch to one of them. It observes the activity's RoomViewModel room info. Each
 * time the info arrives, showLines rebuilds the whole list inside lineContainer. Each group is a
 * label followed by rows of up to three buttons, and each button carries its group index (row) and
 * button index (column). One button is checked either from the saved row/column or, failing that,
 * by quality on the default CDN. When a button is checked, the position is saved, the CDN is
 * updated, the list is rebuilt, the listener is told to play and to report the selection, and the
 * dialog closes.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.base.dialog.BottomRightDialog;
import com.cydezo.biz.strategy.room.LineQualityUtils;
import com.cydezo.biz.widget.video.VideoLineManager;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.util.DeviceUtil;
import com.cydezo.module.live_room.widget.CoordinateRadioButton;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.Line;
import com.dravavik.live.mintv.model.RoomLines;

import java.util.List;

/**
 * Desc:直播类型，线路和清晰度弹框
 */
public class HorLiveLineQualityDialog extends BottomRightDialog {
    private static final String TAG = "HorLiveLineQualityDialog";

    /**
     * The callbacks are invoked without a null check, so setListener must be called before the
     * user can pick a line.
     */
    public LineSelectListener listener;
    /**
     * Holds one vertical group per RoomLines entry. Each showLines call empties and refills it.
     */
    private LinearLayout lineContainer;
    /** 线路是否被用户选择过 */
    private boolean hasUserSelection;
    /**一行*/
    private LinearLayout rowContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_line_quality;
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
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19, so the flags that hide the status and
        // navigation bars are applied only there.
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

        // This must be looked up before observeRoomLines, because the observer writes into this
        // container and LiveData may hand over its current value as soon as the view lifecycle
        // becomes active.
        lineContainer = view.findViewById(R.id.ll_video_line);
        observeRoomLines();
    }

    private void observeRoomLines() {
        // Scoping to the activity means this dialog reads the same RoomViewModel instance as
        // everything else scoped to that activity.
        RoomViewModel roomViewModel = ViewModelProviders.of(getActivity())
                .get(RoomViewModel.class);
        // The observer is bound to the dialog's view lifecycle, so it is removed when the dialog's
        // view is destroyed. The null check returns if the dialog is already detached.
        roomViewModel.getRoomInfoLiveData().observe(getViewLifecycleOwner(), roomInfoModel -> {
            if (getActivity() == null) {
                return;
            }
            if (roomInfoModel == null) {
                return;
            }
            List<RoomLines> lines = roomInfoModel.lines;
            // A null or empty line list returns early and leaves whatever was drawn before
            // untouched.
            if (lines == null || lines.size() == 0) {
                return;
            }

            // Passing -1, -1 makes showLines skip the saved-position branch, so only the default
            // CDN's chosen quality gets checked.
            if (hasUserSelection) {
                //用户手动选择过
                showLines(lines, -1, -1);
            }else{
                //获取用户之前保存的线路
                int saveQualityRow = LineQualityUtils.getSaveQualityRow();
                int saveQualityColumn = LineQualityUtils.getSaveQualityColumn();
                showLines(lines, saveQualityRow, saveQualityColumn);
            }
        });
    }


    /**
     * Rebuilds every group from scratch. i is the group index (row) and j is the button index
     * (column). A lineRow/lineColumn pair of -1 means no explicit selection. Because the whole
     * tree is recreated, any checked state shown always comes from these arguments or from the
     * default-CDN rule, never from earlier views.
     */
    private void showLines(List<RoomLines> lines, int lineRow, int lineColumn) {
        lineContainer.removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            RoomLines roomLines = lines.get(i);
            if (roomLines == null || roomLines.lines == null) {
                // 线路数据为空时清空已添加的线路
                lineContainer.removeAllViews();
                // Groups built before the null entry are removed too. For example, a null entry at
                // index 2 leaves the container completely empty.
                break;
            }

            LinearLayout groupLayout = new LinearLayout(getContext());
            groupLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, DensityUtil.dp2px(20.0F));

            groupLayout.setLayoutParams(lp);

            TextView tv = new TextView(getContext());
            tv.setTextSize(9);
            tv.setTextColor(getContext().getResources().getColor(R.color.white));
            tv.setAlpha(0.56f);
            // The default CDN gets the main label. Any other group gets the backup label plus its
            // list index, so a non-default group at index 2 reads "备线2".
            tv.setText(roomLines.defaultCdn ? "主线" : "备线" + i);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int top = 0;
            // Only the first group gets a 20dp gap above its label.
            if (i == 0) {
                top = DensityUtil.dp2px(20.0F);
            }

            labelParams.setMargins(DensityUtil.dp2px(17.0F), top, 0, 0);
            tv.setLayoutParams(labelParams);
            groupLayout.addView(tv);

            RadioGroup radioGroup = new RadioGroup(getContext());
            radioGroup.setOrientation(LinearLayout.VERTICAL);

            List<Line> lineList = roomLines.lines;
            for (int j = 0; j < lineList.size(); j++) {
                final Line line = lineList.get(j);
                CoordinateRadioButton lineButton = new CoordinateRadioButton(getContext());
                lineButton.setText(line.name);
                lineButton.setGravity(Gravity.CENTER);
                lineButton.setTextSize(11);
                lineButton.setButtonDrawable(null);
                lineButton.setTextColor(getContext().getResources().getColor(R.color.white));
                lineButton.setBackgroundResource(R.drawable.module_live_room_selector_line_road);
                int width = DensityUtil.dp2px(54.0F);
                int height = DensityUtil.dp2px(16.0F);

                // An explicit position takes precedence. Only the single button at (lineRow,
                // lineColumn) is checked, and its quality is stored as the new saved quality.
                if (lineRow != -1 && lineColumn != -1) {
                    boolean isSelected = i == lineRow && j == lineColumn;
                    if (isSelected) {
                        //保存清晰度
                        LineQualityUtils.setNewSaveQuality(line.quality);
                        lineButton.setTextColor(getContext().getResources().getColor(R.color.black));
                        lineButton.setChecked(true);
                    }
                } else if (roomLines.defaultCdn) {
                    //主线线路
                    int chosenQuality = LineQualityUtils.chooseQuality(roomLines);
                    // Every button on the default CDN whose quality equals the chosen value is
                    // checked. If no quality matches, nothing in that group is checked.
                    if (chosenQuality == line.quality) {
                        lineButton.setTextColor(getContext().getResources().getColor(R.color.black));
                        lineButton.setChecked(true);
                    }
                }

                //每三个为一行
                if (j  % 3 == 0) {
                    rowContainer = new LinearLayout(getContext());
                    rowContainer.setOrientation(LinearLayout.HORIZONTAL);
                    RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowContainer.setLayoutParams(rp);
                }
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width, height);
                int left = 0;
                int buttonTop = 0;
                // The first button in a row sits 8dp from the edge and the others sit 15dp apart.
                // The first row gets a 12dp top margin and later rows get 8dp.
                if (j % 3 == 0) {
                    left = DensityUtil.dp2px(8.0F);
                }else{
                    left = DensityUtil.dp2px(15.0F);
                }
                if (j < 3) {
                    buttonTop = DensityUtil.dp2px(12f);
                }else{
                    buttonTop = DensityUtil.dp2px(8f);
                }
                buttonParams.setMargins(left, buttonTop, 0, 0);
                lineButton.setLayoutParams(buttonParams);
                // The coordinates stored here are read back in the listener, so it knows which row
                // and column were checked.
                lineButton.setCoordinate(i, j);
                // The listener is attached after setChecked above, so the initial checked state
                // does not trigger a save or a line switch. The buttons sit in row layouts rather
                // than directly in the RadioGroup, so unchecking the others relies on the
                // showLines rebuild below.
                lineButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        int checkedRow = lineButton.getRow();
                        int checkedColumn = lineButton.getColumn();
                        Logger.tagObject(TAG, "lineRow="+checkedRow);
                        Logger.tagObject(TAG, "lineColumn="+checkedColumn);
                        LineQualityUtils.setSaveQualityRow(checkedRow);
                        LineQualityUtils.setSaveQualityColumn(checkedColumn);
                        //设置CDN值
                        VideoLineManager.getInstance().setCdn(String.valueOf(checkedRow+1));
                        //刷新UI
                        showLines(lines, checkedRow, checkedColumn);
                        //切流
                        playLine(line);
                        //回调
                        listener.onLineSelected(line);
                    }
                    // This runs for both checked and unchecked events, so any change closes the
                    // panel.
                    this.dismiss();
                });
                // The button goes into whichever row was most recently created in this group.
                rowContainer.addView(lineButton);
                if (j % 3 == 0) {
                    // Each row is added to the group only once, at the moment it is created. Later
                    // buttons are added to the same row object, which is already attached.
                    radioGroup.addView(rowContainer);
                }
            }
            groupLayout.addView(radioGroup);
            lineContainer.addView(groupLayout);
        }
    }

    private void playLine(Line line) {
        // A null line shows a toast and skips the listener's play callback.
        if (line == null) {
            ToastUtil.show("播放地址有误");
            return;
        }
        listener.onLinePlay(line);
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

    public void setListener(LineSelectListener listener) {
        this.listener = listener;
    }

    public interface LineSelectListener {

        void onLineSelected(Line line);

        void onLinePlay(Line line);
    }

    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
