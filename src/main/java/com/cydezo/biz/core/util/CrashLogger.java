/*
 * Wraps Bugly crash reporting and the app's Analytics tracker behind one shared instance.
 * initCrashReport must run first: it configures Bugly with channel, upload process and report
 * delay, chooses a report user id, and sets the initialized flag only when every step succeeds.
 * reportThrowable and reportMessage send nothing until then, logEventWithThrowable still sends
 * when a throwable is given, and reportEventDetails never checks the flag. Each report path emits
 * Analytics event 2740 carrying thread name, date, user id and uid text.
 */
package com.cydezo.biz.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.ProcessUtils;
import com.cydezo.lib.util.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import account.UserInfoCache;
import common.report.event.EventDetailsFiller;
import tv.fennevel.analytics.Analytics;

/**
 * Class for logging crash issues. Currently uses the Bugly.
 */
public class CrashLogger {

    static final String TAG = "";
    private static final CrashLogger INSTANCE = new CrashLogger();
    /**
     * Becomes true only at the end of a successful initCrashReport; a failed attempt leaves it
     * false, so a later call tries the whole setup again.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("", Locale.getDefault());

    private CrashLogger() {
    }

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * Returns at once after an earlier successful call; any Throwable during setup is logged and
     * swallowed, leaving the logger uninitialized.
     */
    public void initCrashReport(@Nonnull Context context, String AppId, boolean isDebug, String buildType, String versionName, String versionCode, String debugAppVersionName) {

        if (initialized.get()) {
            return;
        }

        try {
            Context ctx = context.getApplicationContext();
            //获取渠道
            String channel = BaseApplication.getChannel();
            //获取增强策略：上报进程处理，上报延迟
            CrashReport.UserStrategy sStrategy = new CrashReport.UserStrategy(ctx);
            //设置渠道
            sStrategy.setAppChannel(channel);
            //上报进程处理
            sStrategy.setUploadProcess(ProcessUtils.isMainProcess(ctx));
            // 上报延迟1分钟
            sStrategy.setAppReportDelay(60000L);
            //最终初始化
            CrashReport.initCrashReport(ctx, AppId, isDebug, sStrategy);
            // The report user id starts as the cached user id string; "0" is treated as having no
            // logged-in user and is replaced by the device id.
            String bugId = UserInfoCache.getUserIdString();
            StringBuilder sb = new StringBuilder();
            // The device id is "deviceumeng_" followed by the device tag from DeviceUtils.
            sb.append("deviceumeng").append("_").append(DeviceUtils.getDeviceTag());
            String deviceId =sb.toString();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "deviceandroid_" + com.cydezo.lib.util.DeviceUtils.getAndroidId();
            }
            //如果没有用户则用device代替用户id
            if ("0".equals(bugId)) {
                bugId = deviceId;
            }
            // Outside release builds the id gets version name and code in front, so name "1.2",
            // code "34" and user "5678" give "1.2-34-5678".
            if (!"release".equals(buildType)) {
                bugId = versionName + "-" + versionCode + "-" + bugId;
            }
            CrashLogger.setUserId(bugId);
            //标记渠道、设备和版本信息
            CrashReport.putUserData(ctx, "appChannel", channel);
            CrashReport.putUserData(ctx, "deviceId", deviceId);
            CrashReport.putUserData(ctx, "buildType", buildType);
            CrashReport.putUserData(ctx, "debugAppVersionName", debugAppVersionName);
            initialized.set(true);
        } catch (Throwable e) {
            Logger.tagVerbose(TAG, ", [init], " + e);
        }
    }

    /**
     * 当前不做任何处理
     *
     * @param webView application running webView
     */
    public void attachWebView(@Nonnull WebView webView) {

        if (!initialized.get()) {
            return;
        }
    }

    /**
     * 接入第三方崩溃日志收集工具
     *
     * @param throwable cause
     */
    public void reportThrowable(@Nonnull Throwable throwable) {
        // Drops the throwable silently until initCrashReport has succeeded.
        if (!initialized.get()) {
            return;
        }
        //打点上报
        Analytics.getInstance().trackEvent(2740, model -> {
            int uid = UserInfoCache.getUid();
            String userId = UserInfoCache.getUserIdString();
            String time = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
            String extra = TAG + ", [reportException], thread: [" + Thread.currentThread().getName() + "]" +
                    ", date: [" + time + "" + userId + "]" +
                    ", uid: [" + uid + "]";
            // toString gives only the class name and message, with no stack frames, so evtname
            // carries no trace.
            String stackMessage = throwable.toString();
            // v1 is fixed at "1" here, whereas logEventWithThrowable puts the caller's type into
            // v1.
            model.v1 = "1";
            model.evtname = extra + "\n" + time + "\n" + stackMessage;
            return model;
        });
    }

    /**
     * 接入第三方崩溃日志收集工具
     *
     * @param message cause
     */
    public void reportMessage(@Nonnull String message) {
        // Goes through reportThrowable, so it obeys the same initialization check; the new
        // Throwable's toString carries the message.
        reportThrowable(new Throwable(message));
    }

    /**
     * 记录一个日志输出
     */
    /** Same as {@link #logEvent(int, String, String)}. */
    public void report(int type, String tag, String message) {
        logEvent(type, tag, message);
    }

    /** Same as {@link #logEventWithThrowable(int, String, String, Throwable)}. */
    public void report(int type, String tag, String message, Throwable throwable) {
        logEventWithThrowable(type, tag, message, throwable);
    }

    /**
     * Same as logEventWithThrowable with no throwable, so before initialization the event is
     * dropped after the local log call.
     */
    public void logEvent(final int type, final String tag, final String message) {
        logEventWithThrowable(type, tag, message, null);
    }

    /**
     * 记录一个日志输出
     */
    public void logEventWithThrowable(final int type, final String tag, final String message, final Throwable throwable) {

        // The throwable is always handed to the local Logger first, even when the event is dropped
        // just after.
        Logger.tagException(TAG, throwable);
        // An event is dropped only when the logger is uninitialized and there is no throwable; a
        // throwable is tracked even before initCrashReport.
        if (!initialized.get() && throwable == null) {
            return;
        }

        String stackMessage = "";
        if (throwable != null) {
            stackMessage = throwable.toString();
        }

        int uid = UserInfoCache.getUid();
        String userId = UserInfoCache.getUserIdString();
        // Unlike reportThrowable, the text is built eagerly on the calling thread with the shared
        // DATE_FORMAT, and the lambda only copies the captured type, tag and text.
        String time = DATE_FORMAT.format(new Date());
        String extra = "[" + message + "]" +
                ", thread: [" + Thread.currentThread().getName() + "]" +
                ", date: [" + time + "" + userId + "]" +
                ", uid: [" + uid + "]" +
                ", " +
                stackMessage;

        //打点上报
        Analytics.getInstance().trackEvent(2740, model -> {
            // v1 holds the caller's type, v2 the tag and v3 the combined message, thread, date,
            // user and stack text.
            model.v1 = String.valueOf(type);
            model.v2 = tag;
            model.v3 = extra;
            return model;
        });
    }

    /**
     * 记录一次事件的细节
     */
    public void reportEventDetails(String cateogory,
                                   String action,
                                   String label,
                                   String value,
                                   String dotInfoTime,
                                   String systemTime) {

        // Sent regardless of the initialized flag; EventDetailsFiller receives the six caller
        // fields plus the thread, date and uid text built here.
        int uid = UserInfoCache.getUid();
        String name = UserInfoCache.getUserIdString();
        String time = DATE_FORMAT.format(new Date());
        String extra = "thread: [" + Thread.currentThread().getName() + "]" +
                ", date: [" + time + "" + name + "]" +
                ", uid: [" + uid + "]";

        //打点上报
        Analytics.getInstance().trackEvent(2740,
                new EventDetailsFiller(cateogory, action, label, value, dotInfoTime, systemTime, extra));
    }
}
