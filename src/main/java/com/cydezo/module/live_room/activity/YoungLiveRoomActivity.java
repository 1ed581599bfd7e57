/*
 * Hosts a live player screen: ARouter fills playUrl from the intent, then a RecreationPlayerUC
 * controller is built with that URL and registered with the base controller activity. The close
 * button finishes the activity, and onCreate styles the status bar according to the API level. As
 * a RoomViewProvider it hands out a single RoomViewModel, created lazily; the other provider
 * methods return null or zero.
 */
package com.cydezo.module.live_room.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerUC;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;

import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

/**
 * Registers this activity with ARouter under this path, so a navigation to it can carry the
 * play_url extra.
 */
@Route(path = "/liveroom/young/mode/liveRoom")
public class YoungLiveRoomActivity extends ControllerActivity implements RoomViewProvider, View.OnClickListener {

    /**
     * Set by the generated injector from the "play_url" intent extra; null when that extra is
     * missing.
     */
    @Autowired(name = "play_url")
    String playUrl;

    RecreationPlayerUC controller;

    private RoomViewModel roomViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.moudle_live_room_activity_young_live_room;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.img_btn_close).setOnClickListener(this);
    }


    @Override
    public void initControllers() {
        // The controller reads playUrl, which the ARouter injection in onCreate fills in. It is
        // registered under the RecreationPlayerView class as its key.
        controller = new RecreationPlayerUC(this);
        controller.setLoadingImageUrl("");
        controller.setPlayUrl(playUrl);
        addControllerWithKey(controller, RecreationPlayerContract.RecreationPlayerView.class);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is given this listener, and it ends the activity.
        if (v.getId() == R.id.img_btn_close) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that playUrl is already set when the base class
        // begins its own setup.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // 改变状态栏
        changeStatus();
    }

    /**
     * 改变状态栏
     */
    private void changeStatus() {
        //android4.4以下不用适配沉侵式直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 19 to 22: StatusBarUtil makes the status bar translucent and adjusts the layout
            // for it.
            StatusBarUtil.setTranslucentStatus(getWindow(), true);
            StatusBarUtil.adjustStatusBar(this);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//lollipop以上
            // API 23 and up: the window draws a transparent status bar itself. Below API 19
            // neither branch runs and the bar is left unchanged.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            // Content is laid out behind the status bar, and the bar uses dark icons. The
            // light-status-bar flag needs API 23, which this branch guarantees.
            window.getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    @NonNull
    @Override
    public RoomViewModel getRoomViewModel() {
        // Created on first use and scoped to this activity, so every caller gets the same
        // instance.
        if (roomViewModel == null) {
            roomViewModel = ViewModelProviders.of(this).get(RoomViewModel.class);
        }
        return roomViewModel;
    }

    @NonNull
    @Override
    public DanmuViewModel getDanmuViewModel() {
        return null;
    }

    @Override
    public String getRoomCover() {
        return null;
    }

    @Override
    public int getRoomGameType() {
        return 0;
    }

    @Override
    public int getRoomStatus() {
        return 0;
    }
}
