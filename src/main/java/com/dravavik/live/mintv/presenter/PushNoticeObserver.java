/*
 * Decides whether a push message should be shown and where tapping it leads. The constructor
 * copies the live id, web url and title. It marks a notification as needed when the message names
 * no room, or names a room other than the one Analytics reports as current, or when the app's
 * package is not both the top and base activity of a running task. startActFrom opens the named
 * room, or a web page through an ARouter route, or the launcher splash screen. gotoSplash always
 * goes to the splash screen and attaches this object as a Serializable extra when it holds a room
 * or a url.
 */
package com.dravavik.live.mintv.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.module.awesome.activity.LiveTransitActivity;
import com.fennevel.live.bizpush.common.QmMessageModel;
import com.dravavik.live.mintv.ui.activity.SplashAdsActivity;

import la.shanggou.live.utils.AppLifecycleHandler;
import tv.fennevel.analytics.Analytics;

import java.io.Serializable;
import java.util.List;

public class PushNoticeObserver implements Serializable {

    private boolean mNeedNotification = false;

    private String mLiveId = "";
    private String mWeburl = "";
    private String mWebTitle = "";

    public PushNoticeObserver(Context ctx, QmMessageModel qmMessageModel) {

        String message = "PushNoticeObserver: " + new Gson().toJson(qmMessageModel);
        this.mLiveId = qmMessageModel.getLiveId();
        this.mWeburl = qmMessageModel.getWebUrl();
        this.mWebTitle = qmMessageModel.getWebTitle();

        // Example: liveId "123" while room "123" is current gives false, because the user is
        // already watching that room.
        if (!TextUtils.isEmpty(qmMessageModel.getLiveId())) {
            mNeedNotification = !isCurrentRoom(mLiveId);
        } else {
            mNeedNotification = true;
        }

        // This check runs last, so an app that is not in the foreground always gets a
        // notification, whatever the room check decided.
        if (!isApplive(ctx)) {
            mNeedNotification = true;
        }

    }

    private void clearLiveState(Context ctx) {
        // Any exception from finishing live activities is swallowed so that navigation to the room
        // still goes ahead.
        try {
            AppLifecycleHandler.finishRecreationLiveActivitiesAlt();
        } catch (Exception ignored) {

        }
    }

    private boolean hasLiveId() {
        return !TextUtils.isEmpty(mLiveId);
    }

    private boolean hasWebUrl() {
        return !TextUtils.isEmpty(mWeburl);
    }

    /**
     * Scans up to 100 running tasks and returns true for the first one whose top and base
     * activities both belong to packageName. On newer platform versions getRunningTasks returns
     * only the caller's own tasks.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (int i = 0; i < runningTaskInfos.size(); i++) {
            if (runningTaskInfos.get(i).topActivity.getPackageName().equals(packageName)
                    && runningTaskInfos.get(i).baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void gotoSplash(Context activity) {
        Intent intent = buildLauncherIntent();

        if (hasLiveId() || hasWebUrl()) {
            Bundle bundle = new Bundle();
            // The whole object is passed as the extra, so its fields must stay Serializable.
            bundle.putSerializable("intent_umeng_notify_model", this);
            intent.putExtras(bundle);
        }

        intent.setClass(activity, SplashAdsActivity.class);
        activity.startActivity(intent);
    }

    public boolean isApplive(Context ctx) {
        return isAppAlive(ctx, "com.dravavik.live.mintv");
    }

    public boolean isNeedNotification() {
        return mNeedNotification;
    }

    /**
     * 跳转到指定的页面
     *
     * @param activity 来自activity
     */
    public void startActFrom(Context activity) {
        Intent intent = buildLauncherIntent();

        if (hasLiveId()) {
            // When the named room is already the current one, nothing starts at all.
            if (!isCurrentRoom(mLiveId)) {
                clearLiveState(activity);
                String roomMessage = "roomId :" + mLiveId;
                Intent intentActivityGo = new Intent(activity, LiveTransitActivity.class);
                intentActivityGo.putExtra("roomId", mLiveId);
                intentActivityGo.putExtra("fromMipushTestActivity", false);
                activity.startActivity(intentActivityGo);
            }
        } else if (hasWebUrl()) {
            ARouter
                    .getInstance()
                    .build("/h5/common/webview")
                    .withString("web", UrlUtils.appendTokenParams(mWeburl, null))
                    .withString("title", mWebTitle)
                    .withBoolean("shareable", true)
                    .navigation();
        } else {
            intent.setClass(activity, SplashAdsActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * A launcher MAIN intent. NEW_TASK is needed when the context is not an Activity, and
     * CLEAR_TOP brings an existing instance to the front instead of stacking a new one.
     */
    private Intent buildLauncherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private boolean isCurrentRoom(String roomId) {
        // Exact string match against the room id that Analytics currently holds.
        return Analytics.getInstance().getCurrentRoomId().equals(roomId);
    }
}
