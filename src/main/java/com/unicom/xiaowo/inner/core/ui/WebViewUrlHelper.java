/*
 * Builds the H5 page URLs to open from a JSON list stored per SDK type, and picks one of them as
 * the page to show. getUrlInfo records the SDK type in a static field and maps the stored auth
 * status to a dialog type. It then passes both to getUrlInfoByNetworkReturn, which parses the list
 * and appends query parameters to each URL. appendParams and buildExtraParams read the static SDK
 * type, so they depend on getUrlInfo having set it first. Results are left in the public static
 * fields url and dialogType for other code to read.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.net.Uri;
import android.text.TextUtils;

import app.auth.AuthControlUtils;
import app.proxy.db.newstatus.NewProxyStatusManager;
import app.proxy.db.status.ProxyStatusManager;
import app.db.table.CommHelper;
import vpn.status.cache.VpnStatusManager;
import app.sdk.SdkInfo;
import app.log.send.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewUrlHelper {
    /**
     * The page type from the last successful parse: 0 order, 1 unorder, 2 active, 3 flowquery. Any
     * other value selects no page.
     */
    public static int dialogType = 0;
    private static int sdkType = 2;
    public static String url = "";

    /**
     * The added fields depend on the SDK type. Types 2 and 5 take serviceStatus from two different
     * status managers, types 0 and 1 derive it from the VPN status, and any other type omits it.
     */
    private static String appendParams(String baseUrl) {
        int type = sdkType;
        if (type == 2) {
            return String.format(baseUrl + "&activetype=%s&osVer=%s&sdkVer=%s&serviceStatus=%s", CommHelper.getInstance().getPhoneNumNotEncry(type), WebViewUrlHelper.getOsVer(type), SdkInfo.sdkInt, "1.9_20180517", String.valueOf(ProxyStatusManager.getInstance().getServiceInfo()));
        }
        if (type == 5) {
            return String.format(baseUrl + "&activetype=%s&osVer=%s&sdkVer=%s&serviceStatus=%s", CommHelper.getInstance().getPhoneNumNotEncry(type), WebViewUrlHelper.getOsVer(type), SdkInfo.sdkInt, "1.9_20180517", String.valueOf(NewProxyStatusManager.getInstance().getServiceInfo()));
        }
        if (type != 1) {
            if (type != 0) return String.format(baseUrl + "&activetype=%s&osVer=%s&sdkVer=%s", CommHelper.getInstance().getPhoneNumNotEncry(type), WebViewUrlHelper.getOsVer(type), SdkInfo.sdkInt, "1.9_20180517");
        }
        String serviceStatus = "1";
        // VPN status 2 gives "0"; any other status gives "1".
        if (VpnStatusManager.getInstance().getVpnStatus(type) == 2) {
            serviceStatus = "0";
        }
        return String.format(baseUrl + "&activetype=%s&osVer=%s&sdkVer=%s&serviceStatus=%s", CommHelper.getInstance().getPhoneNumNotEncry(type), WebViewUrlHelper.getOsVer(type), SdkInfo.sdkInt, "1.9_20180517", serviceStatus);
    }

    public static JSONArray getUrlInfo(int type) {
        // Stored before anything else, because every helper below reads sdkType rather than taking
        // it as a parameter.
        sdkType = type;
        int status = CommHelper.getInstance().getAuthInfo(type);
        int mappedType = ErrorCodeMapper.mapErrorCode(status, type);
        LogUtils.logDebug("WebViewUrl", "-getUrlInfo-status = " + status + ",DialogType=" + mappedType + ",mSdkType=" + sdkType);
        return WebViewUrlHelper.getUrlInfoByNetworkReturn(mappedType, status);
    }

    private static JSONArray getUrlInfoByNetworkReturn(int type, int status) {
        String urlList = CommHelper.getInstance().getH5UrlList(sdkType);
        // When the stored list is empty, url and dialogType keep whatever values an earlier call
        // left in them.
        if (TextUtils.isEmpty(urlList)) {
            LogUtils.logError("WebViewUrl", "--getUrlInfoByNetWorkReturn----UrlList = null");
            return null;
        }
        try {
            JSONArray array = new JSONArray(urlList);
            // An empty array is wiped from storage so it is not parsed again.
            if (array.length() <= 0) {
                LogUtils.logDebug("WebViewUrl", "1---getUrlInfoByNetWorkReturn error\uff0clist\uff0clen!=4,reqH5UrlList, UrlList=" + urlList);
                CommHelper.getInstance().setH5UrlList(sdkType, "");
                return null;
            }
            String activeUrl = "";
            String orderUrl = "";
            String unorderUrl = "";
            String flowQueryUrl = "";
            // A later entry with the same urlId overwrites an earlier one, and entries with other
            // ids are skipped. An entry missing "urlId" or "url" throws and sends control to the
            // catch, which returns null.
            for (int index = 0; index < array.length(); ++index) {
                JSONObject item = new JSONObject(array.get(index).toString());
                if ("active".equals(item.getString("urlId"))) {
                    activeUrl = item.getString("url");
                    continue;
                }
                if ("flowquery".equals(item.getString("urlId"))) {
                    flowQueryUrl = item.getString("url");
                    continue;
                }
                if ("order".equals(item.getString("urlId"))) {
                    orderUrl = item.getString("url");
                    continue;
                }
                if (!"unorder".equals(item.getString("urlId"))) continue;
                unorderUrl = item.getString("url");
            }
            // Output order is order, unorder, active, flowquery. An entry is left out when its URL
            // was not found.
            JSONArray result = new JSONArray();
            JSONObject orderItem = new JSONObject();
            String extraParams = WebViewUrlHelper.buildExtraParams(type, status);
            if (!TextUtils.isEmpty(orderUrl)) {
                orderItem.put("urlId", "order");
                orderItem.put("url", WebViewUrlHelper.appendParams(orderUrl) + extraParams);
                result.put(orderItem);
            }
            if (!TextUtils.isEmpty(unorderUrl)) {
                JSONObject unorderItem = new JSONObject();
                unorderItem.put("urlId", "unorder");
                unorderItem.put("url", WebViewUrlHelper.appendParams(unorderUrl) + extraParams);
                result.put(unorderItem);
            }
            if (!TextUtils.isEmpty(activeUrl)) {
                JSONObject activeItem = new JSONObject();
                activeItem.put("urlId", "active");
                activeItem.put("url", WebViewUrlHelper.appendParams(activeUrl) + extraParams);
                result.put(activeItem);
            }
            if (!TextUtils.isEmpty(flowQueryUrl)) {
                JSONObject flowQueryItem = new JSONObject();
                flowQueryItem.put("urlId", "flowquery");
                flowQueryItem.put("url", WebViewUrlHelper.appendParams(flowQueryUrl) + extraParams);
                result.put(flowQueryItem);
            }
            String pageUrl;
            // Example: type 2 with an "active" entry sets url to that entry's URL plus parameters.
            // Type 2 without one sets url to "".
            switch (type) {
                case 3: {
                    pageUrl = flowQueryUrl;
                    break;
                }
                case 2: {
                    pageUrl = activeUrl;
                    break;
                }
                case 1: {
                    pageUrl = unorderUrl;
                    break;
                }
                case 0: {
                    pageUrl = orderUrl;
                    break;
                }
                default: {
                    pageUrl = "";
                }
            }
            if (!TextUtils.isEmpty(pageUrl)) {
                url = WebViewUrlHelper.appendParams(pageUrl) + extraParams;
            } else {
                url = "";
            }
            dialogType = type;
            return result;
        }
        catch (Exception exception) {
            LogUtils.logDebug("WebViewUrl", "2---getUrlInfoByNetWorkReturn error,reqH5UrlList, UrlList=" + urlList);
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Types 0, 1 and 2 give "2"; any other type, for example 5, gives "3".
     */
    private static String getOsVer(int type) {
        if (type == 2) return "2";
        if (type == 1) return "2";
        if (type != 0) return "3";
        return "2";
    }

    private static String buildExtraParams(int type, int status) {
        String params = "";
        // Example: type 3 with status 1019 yields "&timeout=2", and with status 1012 yields
        // "&timeout=1". Type 2 with status 1019 adds no timeout.
        if (type == 3 && (status == 1013 || status == 1012 || status == 1017 || status == 1018 || status == 1019 || status == 1020 || status == 1022 || status == 1023)) {
            params = status == 1019 ? "&timeout=2" : "&timeout=1";
        }
        int sdk = sdkType;
        // For SDK type 2, the usable orders are URI-encoded into pinfo, or pinfo is left empty,
        // giving for example "&timeout=2&pinfo=".
        if (sdk == 2) {
            String orders = AuthControlUtils.filterUsableOrders(CommHelper.getInstance().getCanOrderInfo(sdk));
            return params + "&pinfo=" + (!TextUtils.isEmpty(orders) ? Uri.encode(orders) : "");
        }
        // SDK types other than 2 and 5 get only the timeout part, which may be "".
        if (sdk != 5) return params;
        AuthControlUtils.filterUsableOrders(CommHelper.getInstance().getCanOrderInfo(sdk));
        return params + "&type=5&packageid=3100081132";
    }
}
