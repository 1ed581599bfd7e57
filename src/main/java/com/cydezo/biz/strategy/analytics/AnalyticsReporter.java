/*
 * Sends analytics events to a backend through a Retrofit service built by ApiFactory, and each
 * request carries an "Analytics" header taken from the Analytics singleton. uploadEvents posts a
 * batch, and reportEvent posts a single event. reportEvent makes a blocking legacy call, or, when
 * the model's new_flag is 1, an enqueued call whose parameters fillEventParams first fills with
 * device, app and model fields. The blocking calls run on the calling thread and count only a 2xx
 * response as success, while the enqueued call's outcome is never observed.
 */
package com.cydezo.biz.strategy.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.collection.ArrayMap;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.OaidHelper;
import com.cydezo.lib.util.AppInitHelper;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.device.DeviceIdUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;

/**
 * 采集事件上报
 */
public class AnalyticsReporter {

    /**
     * 上传多条事件日志
     */
    public static boolean uploadEvents(LogEventModel[] events, JSONArray arrayJson, Context context) {
        // Writes evt_id into each JSON object of arrayJson in place, as "Android&<mdid>&<a>": mdid
        // m1 and a 7 give "Android&m1&7". A missing key is appended as the text "null", and array
        // entries that are not objects are skipped.
        if (arrayJson != null) {
            for (int i = 0; i < arrayJson.length(); i++) {
                JSONObject logJsonObject = arrayJson.optJSONObject(i);
                if (logJsonObject != null) {
                    //日志数组中的每一条日志 进行evt_id计算然后插入
                    StringBuffer evt_id = new StringBuffer();
                    evt_id.append("Android").append("&").append(logJsonObject.opt("mdid")).append("&").append(logJsonObject.opt("a"));
                    try {
                        logJsonObject.put("evt_id", evt_id.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The request body is built from the events array; execute blocks until the response
        // arrives and yields true only for an HTTP 2xx code, false when an IOException is thrown.
        try {
            return ApiFactory.create(AnalyticsService.class).uploadEvents(new EventRequest(events), buildRequestHeaders()).execute()
                    .isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上报日志事件
     *
     * @param eventParams 事件参数 注意 不支持为Null的Map
     */
    public static boolean reportEvent(LogEventModel eventModel, Map<String, String> eventParams, Context context) {
        // Legacy path for a null model or any new_flag other than 1; with a null model evt_id
        // stays an empty string.
        if (eventModel == null || eventModel.new_flag != 1) {
            JSONObject eventJsonObject = new JSONObject();
            StringBuffer evt_id = new StringBuffer();
            if (eventModel != null) {
                evt_id.append("Android").append("&").append(eventModel.mdid).append("&").append(eventModel.a);
            }
            try {
                //先填充已设置好的
                Iterator<Map.Entry<String, String>> iterator = eventParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    eventJsonObject.put(entry.getKey(), entry.getValue());
                }
                // 填充日志id
                eventJsonObject.put("evt_id", evt_id.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Sends the caller's map as given plus the header, blocking the calling thread;
                // true only on a 2xx response.
                return ApiFactory.create(AnalyticsService.class)
                        .reportLegacyEvent(eventParams, buildRequestHeaders())
                        .execute()
                        .isSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // fillEventParams writes into the caller's map and returns that same map, so the
            // caller sees the added keys afterwards.
            eventParams = fillEventParams(eventModel, eventParams);
            // Enqueued asynchronously with empty callbacks, so neither success nor failure is
            // observed and this branch falls through to return false.
            ApiFactory.create(AnalyticsService.class).reportEvent(eventParams, buildRequestHeaders()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
        // Reached by the enqueued path and by a legacy call that threw IOException.
        return false;
    }

    /**
     * A fresh map per request, holding only the "Analytics" header.
     */
    private static Map<String, String> buildRequestHeaders() {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Analytics", Analytics.getInstance().getHeaderValue());
        return headers;
    }

    /**
     * 填充默认参数, 比如设备信息、应用版本
     *
     * @return 返回原来的
     */
    private static Map<String, String> fillEventParams(LogEventModel model, Map<String, String> params) {
        // A null map is replaced by a new HashMap; otherwise entries are written into the caller's
        // map, overwriting same-named keys, and that map is returned.
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            //设备信息 偏公共基本信息
            params.put("device", DeviceUtils.getDevice());
            params.put("androidId", DeviceUtils.getAndroidId());
            params.put("imei", DeviceIdUtils.getImei(AppInitHelper.getApp()));
            params.put("oaid", OaidHelper.getCachedChannel());//oaid
            params.put("platform", "android");
            params.put("model", DeviceUtils.getModel());
            params.put("mnf", DeviceUtils.getManufacturer());//手机牌子
            params.put("osversion", String.valueOf(DeviceUtils.getOsVersion()));
            // Width and height joined by an underscore, e.g. 1080 and 2340 give "1080_2340".
            params.put("scrsize", ScreenUtil2.getScreenWidth() + "_" + ScreenUtil2.getScreenHeight());
            //应用信息
            params.put("chfrom", BaseApplication.getChannel());
            params.put("from", "tuji_jisu");
            // "1" for landscape, "2" for any other orientation.
            params.put("screen", ScreenUtil2.isLandscape() ? String.valueOf(1) :
                    String.valueOf(2));
            String netType = NetworkUtils.getNetworkTypeName();
            // Lowercased network type name, or an empty string when none is reported.
            params.put("network", StringUtils.isEmpty((CharSequence) netType) ? "" : netType.toLowerCase());
            params.put("version", String.valueOf(AppUtil.getVersionCode()));
            params.put("env", isDebugBuild(BaseApplication.getContext()) ? "test" : "product");
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("uid", String.valueOf(account.UserInfoCache.getUid()));
            // The type, evid and evname defaults survive only when no model is given, since a
            // non-null model overwrites all three below, even with empty strings.
            if (!params.containsKey("type") || StringUtils.isEmpty((CharSequence) params.get("type"))) {
                params.put("type", "s");
            }
            if (!params.containsKey("evid") || StringUtils.isEmpty((CharSequence) params.get("evid"))) {
                params.put("evid", String.valueOf(10000));
            }
            if (!params.containsKey("evname") || StringUtils.isEmpty((CharSequence) params.get("evname"))) {
                params.put("evname", "personal_center_dot");
            }
            // 特殊参数
            if (model != null) {
                params.put("type", emptyIfNull(model.type));
                params.put("evid", "" + zeroIfEmpty(model.evid));
                params.put("evname", emptyIfNull(model.evname));
                params.put("carrier", emptyIfNull(model.carrier));
                params.put("block", emptyIfNull(model.block));
                params.put("zone", emptyIfNull(model.zone));
                params.put("carrier", emptyIfNull(model.carrier));
                params.put("action", emptyIfNull(model.action));
                params.put("extra", emptyIfNull(model.extra));
                params.put("verify", emptyIfNull(model.verify));
                // rctgid goes through String.valueOf directly, without the empty-string fallback
                // used for the other model fields.
                params.put("rctgid", String.valueOf(model.rctgid));
                params.put("preblock", emptyIfNull(model.preblock));
                params.put("rid", emptyIfNull(model.rid));
                params.put("uuid", emptyIfNull(model.uuid));
            }
        } catch (Exception e) {

        }
        // If any lookup above throws, filling stops at that point and the map comes back holding
        // only the entries already put.
        return params;
    }

    /**
     * Maps both null and an empty string to "", otherwise returns the value unchanged.
     */
    private static String emptyIfNull(String value) {
        return StringUtils.isEmpty((CharSequence) value) ? "" : value;
    }

    private static int zeroIfEmpty(int value) {
        return StringUtils.isEmpty((CharSequence) ("" + value)) ? 0 : value;
    }

    /**
     * True when the application's FLAG_DEBUGGABLE bit is set, which makes fillEventParams report
     * env "test".
     */
    private static boolean isDebugBuild(Context context) {
        return context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
