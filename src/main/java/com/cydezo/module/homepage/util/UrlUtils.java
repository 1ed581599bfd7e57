/*
 * Builds URLs by adding query parameters for device, user, session and type, picks a push
 * registration id by device brand, and fires tracking requests for banner monitors. Every URL
 * method returns "" for a null url. appendDeviceInfo joins strings directly, while the others go
 * through Uri.Builder, which keeps any existing query and encodes the appended values.
 */
package com.cydezo.module.homepage.util;

import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import account.UserInfoCache;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.lib.util.DeviceIdHelper;
import com.cydezo.module.homepage.entity.BannerData;
import com.fennevel.live.bizpush.common.QmPushInstance;
import tv.fennevel.api.impl.ApiFactory;

/**
 * Tools for URL.
 */
public class UrlUtils {

    /**
     * 在url后追加设备信息参数
     *
     * @param url base url
     * @return param url
     */
    public static String appendDeviceInfo(String url) {
        if (url == null) {
            return "";
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(BaseApplication.getContext());
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();

        // Produces "url?dev=<id>&platform=<brand>&notify=<true|false>&device=<tag>", with each
        // value inserted as it is.
        StringBuilder builder = new StringBuilder(url)
                .append("?")
                .append("dev=")
                .append(DeviceIdHelper.getDeviceId())
                .append("&")
                .append("platform=")
                .append(Build.BRAND)
                .append("&")
                .append("notify=")
                .append(isEnabled)
                .append("&")
                .append("device=")
                .append(DeviceUtils.getDeviceTag());
        return builder.toString();
    }

    /**
     * 带用户参数的调用
     *
     * @param url      base
     * @param roomUid  roomUid
     * @return url
     */
    public static String appendUserParams(String url, String roomUid) {
        if (url == null) {
            return "";
        }
        Uri roomUidUri = Uri.parse(url);
        Uri.Builder builder = roomUidUri.buildUpon();
        // roomUid fills both uid and rid; fuid is the current user's id turned to text by
        // concatenation.
        builder.appendQueryParameter("uid", roomUid)
               .appendQueryParameter("fuid", "" + UserInfoCache.getUid())
               .appendQueryParameter("rid", roomUid);
        return builder.build().toString();
    }

    /**
     * 追加sid参数
     *
     * @param url      base
     * @param serialNo sid
     * @return url
     */
    public static String appendSid(String url, String serialNo) {
        if (url == null) {
            return "";
        }
        Uri tagUri = Uri.parse(url);
        Uri.Builder builder = tagUri.buildUpon();
        builder.appendQueryParameter("sid", serialNo);
        return builder.build().toString();
    }

    public static String appendTypeSid(String url, String type){
        if (url == null) {
            return "";
        }
        Uri tagUri = Uri.parse(url);
        Uri.Builder builder = tagUri.buildUpon();
        // sid comes from the session id, or the stored one, held by UserInfoCache.
        builder.appendQueryParameter("type", type).appendQueryParameter("sid",
                UserInfoCache.getSessionIdOrStored());
        return builder.build().toString();
    }

    public static String getPushRegId() {
        String brand = Build.BRAND;
        String regId;
        // Brand matching is a case-insensitive substring test; the two vendor brands checked here
        // get their vendor push constants, and any other brand falls back to the device id.
        if (brand.toLowerCase().contains("xiaomi")) {
            regId = QmPushInstance.Constants.MIUIREGID;
        } else if (brand.toLowerCase().contains("meizu")) {
            regId = QmPushInstance.Constants.MEIZUPUSHID;
        } else {
            regId = DeviceIdHelper.getDeviceId();
        }
        return regId;
    }

    public static void reportMonitors(String type, BannerData bannerData){
        // Each monitor whose type equals type gets one request to its url, subscribed without
        // handling the result; any exception, such as a null bannerData or monitors list, stops
        // the loop and is dropped.
        try{
            for(int i = 0;i < bannerData.monitors.size();i++){
                if(type.equals(bannerData.monitors.get(i).getType())){
                    ApiFactory.request(bannerData.monitors.get(i).getUrl()).toObservable().subscribe();
                }
            }
        }catch (Exception e){

        }
    }
}
