/*
 * Reads device identifiers: the Android ID, the IMEI when READ_PHONE_STATE is granted, and a
 * stable ID. The stable ID tries these sources in turn and falls back to a random UUID. Failures
 * in the separate getters are printed and leave an empty result. isValidId rejects empty strings
 * and a fixed list of values so the caller moves on to the next source.
 */
package com.cydezo.lib.util.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.UUID;

/**
 * 设备ID获取工具类
 */
public class DeviceIdUtils {

    /**
     * 获得AndroidId
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception leaves the empty string as the result.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        String deviceId = "";
        try {
            // Without the permission the lookup is skipped, and the empty string is returned.
            TelephonyManager telecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //6.0以上需要权限，没有权限返回"",防止崩溃
            if (telecomManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = telecomManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取设备ID
     *
     * @return 永远返回有效的ID，如果所有方式都无法获取或者获取的不符合要求，则生成一个随机的Uuid
     */
    public static String getStableDeviceId(Context context) {
        String sn = "";

        // From Android 10 on the Android ID is read first; on earlier versions the phone's device
        // ID is tried, guarded by the permission check and a catch.
        if (!isValidId(sn)) {
            // 先尝试使用系统默认的机器物理码 android_id 进行识别
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sn = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                try {
                    TelephonyManager telecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    //6.0以上需要权限，没有权限返回"",防止崩溃
                    if (telecomManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        sn = telecomManager.getDeviceId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the first source gives nothing usable, the Android ID is tried. A random UUID is
            // the last resort, and it keeps its dashes, unlike NumberFormatUtils.randomUuid. In
            // that case repeated calls can return different IDs.
            if (!isValidId(sn)) {
                // 再不行就尝试使用 android_id 进行识别
                sn = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!isValidId(sn)) {
                    // 如果前面都无法获取有效的ID,则生成一个Uuid进行唯一标识
                    sn = UUID.randomUUID().toString();
                }
            }
        }
        return sn;
    }


    /**
     * 判断ID是否可用
     *
     * @return 如果ID为空、以'[B@'开头或者是'0','00000000','000000000000000','012345678912345','9774d56d682e549c'之一，则返回false
     */
    private static boolean isValidId(String id) {
        // A match on any condition makes the ID unusable, so getStableDeviceId moves on to its
        // next source.
        if (TextUtils.isEmpty(id)
                || id.equals("9774d56d682e549c")
                || id.equals("0")
                || id.startsWith("[B@")
                || id.equals("00000000")
                || id.equals("000000000000000")
                || id.equals("012345678912345")
        ) {
            return false;
        }
        return true;
    }


}
