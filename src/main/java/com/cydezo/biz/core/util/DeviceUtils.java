/*
 * Static device helpers: hashes of text and of the Android ID, the telephony device id, a WeChat
 * install check and vibration, which fall back to defaults or catch errors instead of throwing. An
 * instance also serves as ChannelLoader's callback: init starts the loader, setCachedChannel
 * stores the result in a static field, and getCachedChannel returns that field, which keeps its
 * initial value until the callback runs.
 */
package com.cydezo.biz.core.util;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.HashUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 设备工具
 */
@SuppressWarnings("ALL")
public class DeviceUtils implements ChannelLoader.Callback {
    private static String cachedChannel = "";
    private static final String DEFAULT_HASH = "".toLowerCase();

    /**
     * 对字符串取小写hash
     */
    public static final String hashLower(Context context, String text) {
        // Concatenation turns a null text into "null" before hashing; a null hash falls back to
        // DEFAULT_HASH, and the result is lower-cased.
        String hashCode = HashUtils.hash(text + "");
        if (hashCode == null) {
            hashCode = DEFAULT_HASH;
        }
        return hashCode.toLowerCase();
    }

    public static String getDeviceTag() {
        String deviceTag = "";
        if (!TextUtils.isEmpty(deviceTag)) {

        }
        return deviceTag;
    }

    /**
     * 设备hash
     */
    public static final String getDeviceHash(Context context) {
        // Hashes the Android ID the same way hashLower hashes text, with the same fallback and
        // lower-casing.
        String hashCode = HashUtils.hash(com.cydezo.lib.util.DeviceUtils.getAndroidId() + "");
        if (hashCode == null) {
            hashCode = DEFAULT_HASH;
        }
        return hashCode.toLowerCase();
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeChatInstalled(Context context) {
        // Creates a new IWXAPI instance on every call just to ask whether the app is installed.
        IWXAPI mIWXAPI =WXAPIFactory.createWXAPI(context, "");
        return mIWXAPI.isWXAppInstalled();
    }

    /**
     * 全局的拿到deviceId的方法
     */
    public static String getDeviceId2(Context cxt) {
        String deviceId = "";
        try {
            // Keeps the initial value when the manager is null or any exception is thrown, such as
            // a SecurityException without phone-state permission; getDeviceId itself may return
            // null.
            TelephonyManager tm = (TelephonyManager) cxt.getSystemService("");
            if (tm != null) {
                deviceId = tm.getDeviceId();
                return deviceId;
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * 震动
     */
    public static void vibrate2(long milliseconds) {
        try {
            // A null vibrator or any other failure is caught and printed, so callers never see an
            // exception.
            Vibrator vibrator = (Vibrator) BaseApplication.getApplication().getSystemService("");
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认震动，1s
     */
    public static void vibrateDefault() {
        vibrate2(1000);
    }

    /**
     * 缓存channel
     */
    public void init(Context context) {
        // Passes this instance as the callback, so the loaded channel reaches the static cache
        // through setCachedChannel.
        new ChannelLoader(this).load(context);
    }

    public static String getCachedChannel() {
        return cachedChannel;
    }

    @Override
    public void setCachedChannel(@NonNull String channel) {
        DeviceUtils.cachedChannel = channel;
    }
}
