/*
 * Static helpers that add query parameters to URLs and pick a push registration ID. Each append
 * method returns "" for a null url. appendDeviceInfo joins raw strings. The other append methods
 * use Uri.Builder, which encodes values and keeps any existing query. getPushRegId picks its
 * source from the device brand.
 */
package com.cydezo.module.setting.url;

import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.device.DeviceInfoHelper;
import com.cydezo.lib.util.DeviceUtils;
import com.fennevel.live.bizpush.common.QmPushInstance;

import account.UserInfoCache;

/**
 * 用于拼接参数URL，包含设备信息、用户参数与SessionId
 */
public class UrlBuilder {

    /**
     * 拼接设备信息、平台信息与通知开关状态
     */
    public static String appendDeviceInfo(String url) {
        if (url == null) {
            return "";
        }
        // The notification switch state is read fresh on each call, so the notify value reflects
        // the moment the URL is built.
        boolean isEnabled = NotificationManagerCompat.from(BaseApplication.getContext()).areNotificationsEnabled();
        // This is plain concatenation with "?" and no encoding, so url must not already carry a
        // query. For example, "a/b" becomes "a/b?dev=…&platform=…&notify=true&device=…".
        return url + "?dev=" + DeviceUtils.getDeviceId() + "&platform=" + android.os.Build.BRAND + "&notify=" + isEnabled + "&device=" + DeviceInfoHelper.getDeviceTag();
    }

    public static String appendUserParams(String url, String param) {
        if (url == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("uid", param).appendQueryParameter("fuid", "" + UserInfoCache.getUidOrZero()).appendQueryParameter("rid", param);
        return builder.build().toString();
    }

    public static String appendSessionId(String url, String sessionId) {
        if (url == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("sid", sessionId);
        return builder.build().toString();
    }

    public static String appendTypeParams(String url, String param) {
        if (url == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The sid comes from UserInfoCache rather than from a caller argument as in
        // appendSessionId.
        builder.appendQueryParameter("type", param).appendQueryParameter("sid", UserInfoCache.getSessionIdOrStored());
        return builder.build().toString();
    }

    public static String getPushRegId() {
        String brand = android.os.Build.BRAND;
        String regId;
        // The brand is lowercased and checked by substring. Brands containing either checked name
        // use the push ID constants from QmPushInstance, and every other brand falls back to the
        // device ID.
        if (brand.toLowerCase().contains("xiaomi")) {
            regId = QmPushInstance.Constants.MIUIREGID;
        } else if (brand.toLowerCase().contains("meizu")) {
            regId = QmPushInstance.Constants.MEIZUPUSHID;
        } else {
            regId = DeviceUtils.getDeviceId();
        }
        return regId;
    }

}
