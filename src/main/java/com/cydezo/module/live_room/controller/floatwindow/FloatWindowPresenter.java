/*
 * Keeps the floating-window view supplied with room info from the activity's RoomViewModel and
 * handles playback across screen off and screen on while started. start tears down any existing
 * float window but keeps its video view, then registers a screen receiver that stop removes again,
 * so the two calls must stay paired.
 */
package com.cydezo.module.live_room.controller.floatwindow;

import tv.fennevel.arch.ControllerActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;

import tv.fennevel.arch.LifecyclePresenter;

public class FloatWindowPresenter extends LifecyclePresenter<FloatWindowContract.View> implements FloatWindowContract.Presenter {

    private FloatWindowView floatWindowView;
    private RoomViewModel roomViewModel;

    FloatWindowPresenter(@NonNull FloatWindowContract.View contract) {
        super(contract);
        // The cast means this presenter works only with a FloatWindowView.
        floatWindowView = (FloatWindowView) contract;
        roomViewModel = ViewModelProviders.of(floatWindowView.<ControllerActivity>getActivity3()).get(RoomViewModel.class);
    }

    //记录是否屏幕关闭前是否在播放
    private boolean playOnScreenOn = true;

    /**
     * playOnScreenOn starts true, so a screen-on with no earlier screen-off resumes the player.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Logger.tagObject("floatwin", "屏幕点亮--ACTION_SCREEN_ON");
                if (playOnScreenOn) {
                    VideoPlayerManager.getInstance().getPlayer().resume();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.tagObject("floatwin", "屏幕关闭--ACTION_SCREEN_OFF");

                //播放控制
                String isBackOpen = PrefsUtil.getInstance("config").getString("IS_BACK_OPEN", "1");

                //记录播放状态
                playOnScreenOn = VideoPlayerManager.getInstance().getPlayer().isPlaying();
                // The play state is recorded before any pause; the player pauses only when the
                // IS_BACK_OPEN preference is not "1", and its default of "1" keeps playback going.
                if (!"1".equals(isBackOpen)) {
                    VideoPlayerManager.getInstance().getPlayer().pause();
                }
            }
        }
    };

    /***
     * 注册屏幕监听监听
     */
    private void registerScreenReceiver() {
        Logger.tagObject("floatwin", "registerScreen");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the activity, so stop must unregister it from the same activity.
        floatWindowView.<ControllerActivity>getActivity3().registerReceiver(screenReceiver, intentFilter);
    }

    /***
     * 取消注册屏幕监听监听
     */
    private void unregisterScreenReceiver() {
        Logger.tagObject("floatwin", "unRegisterScreen");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is caught and printed.
        try {
            floatWindowView.<ControllerActivity>getActivity3().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void observeRoomInfo() {
        // Observed with the activity as lifecycle owner, so updates stop when it is destroyed.
        roomViewModel.getRoomInfoLiveData().observe(floatWindowView.<ControllerActivity>getActivity3(), model -> view.setRoomInfo(model));
    }

    @Override
    public void start() {
        LiveFloatWindowController.getInstance().destroyButKeepVideoView();
        super.start();
        registerScreenReceiver();//注册屏幕状态监听
    }

    @Override
    public void stop() {
        super.stop();
        unregisterScreenReceiver();//取消注册屏幕状态监听
    }
}
