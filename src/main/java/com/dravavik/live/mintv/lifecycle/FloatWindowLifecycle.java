/*
 * Watches activity lifecycle events to decide when the live float window is shown inside the app,
 * moved outside it or hidden. A count of started minus stopped activities detects when the whole
 * app goes to the background. The last activity stopped then decides the window's fate, based on
 * the float-window and live-bar settings from FloatWindowHelper. The static showAllowed flag is
 * exposed through isShowAllowed and is toggled as the recreation page resumes and pauses, with all
 * window calls going through the LiveFloatWindowController singleton.
 */
package com.dravavik.live.mintv.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.homepage.recreation.RecreationConcreteActivity;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;

/**
 * 悬浮窗显隐逻辑
 */
public class FloatWindowLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Goes up in onActivityStarted and down in onActivityStopped. Each start is paired with a
     * stop, so zero means no activity is visible.
     */
    private int startedCount = 0;

    /**
     * Whether the in-app float window may be shown now: true while the home page (or nothing in
     * particular) is in front, false while the recreation page is resumed.
     */
    private static volatile boolean showAllowed = true;

    public static boolean isShowAllowed() {
        return showAllowed;
    }

    private boolean isRecreationConcrete(Activity activity){
       return activity instanceof RecreationConcreteActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
       // Opening the recreation page keeps a showing window; creating any other activity hides it.
       if(isRecreationConcrete(activity)){
           return;
       }
       if(LiveFloatWindowController.getInstance().isShowingFloatWindow()){
           LiveFloatWindowController.getInstance().hideFloatWindow();
       }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isRecreationConcrete(activity) || activity instanceof HomepageActivity) {
            if (FloatWindowHelper.isLiveBar()) {
                // In split-screen on Android 7.0 and later, the in-app window is not shown and
                // showAllowed keeps its previous value.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
                    LiveFloatWindowController.getInstance().showInApp();
                    showAllowed = activity instanceof HomepageActivity;
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isRecreationConcrete(activity)) {
            // Only pausing the recreation page restores the flag; pausing the home page leaves it
            // as it was.
            showAllowed = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // 所有页面都已不可见，应用进入后台
        if (startedCount == 0) {
            if (!FloatWindowHelper.isFloatWindow() && !FloatWindowHelper.isLiveBar()) {
                return;
            }
            // Acts only when the last activity stopped is the live room, or is the home or
            // recreation page while the window is showing. Leaving the app from any other page
            // does nothing.
            if ((LiveFloatWindowController.getInstance().isShowingFloatWindow() && (activity instanceof HomepageActivity || activity instanceof RecreationConcreteActivity)) || activity instanceof RecreationLiveActivity) {
                if (FloatWindowHelper.isFloatWindow()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                        return;
                    }
                    LiveFloatWindowController.getInstance().showOutApp();
                } else {
                    LiveFloatWindowController.getInstance().hideFloatWindow();
                    // The value comes from the "config" prefs file, key IS_BACK_OPEN, default "1";
                    // only a stored value other than "1" stops playback when the app goes to the
                    // background.
                    String isBackOpen=PrefsUtil.getInstance("config").getString("IS_BACK_OPEN","1");
                    if(!"1".equals(isBackOpen)){
                        VideoPlayerManager.getInstance().getPlayer().stop();
                    }
                }
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
