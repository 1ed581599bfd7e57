/*
 * Builds and sends the SDK's network requests through the RequestManager singleton. Addresses come
 * from ApiUrls, and per-sdkType settings (cpid, appId, encrypted phone, idkey, cached H5 list and
 * its save time) are read from and written to CommHelper. Most requests carry signed URL
 * parameters built by addSignedParams or an inline copy of it, plus a separate body of device and
 * OS fields. H5 list and QoS speed-up replies go through H5UrlListCallback and QosSpeedUpCallback;
 * other replies go straight to the caller's RequestListener. The QoS calls instead build a JSON
 * body from the QosData stored for the given imsi and sign that body.
 */
package com.unicom.xiaowo.inner.core.request;

import android.content.Context;
import android.text.TextUtils;

import app.callback.ResultCallback;
import app.util.codec.StringCodec;
import sdk.traffic.mobile.core.base.crypto.sign.SignUtils;
import app.db.table.CommHelper;
import app.sdk.core.common.util.device.DeviceInfo2;
import app.sdk.SdkInfo;
import app.log.send.LogUtils;
import net.rentarex.RequestListener;
import net.rentarex.RequestManager;
import app.log.util.LogTimeUtils;
import app.log.util.RequestParams;

import com.unicom.xiaowo.inner.tools.qos.QosData;
import com.unicom.xiaowo.inner.tools.qos.QosDataManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.MissingFormatArgumentException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommReqManager {
    /**
     * Walks every network interface in enumeration order and returns the first address that is
     * IPv4 and not loopback. It returns an empty result when none is found or when the interface
     * list cannot be read, logging the error in that case.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
            return "";
        } catch (SocketException ex) {
            ex.printStackTrace();
            LogUtils.logMessage("getLocalIpAddress, e.msg:" + ex.getMessage());
            return "";
        }
    }

    /**
     * Returns the H5 list stored in CommHelper, using each entry's JSON text as a String.format
     * template and re-parsing the result. The templates are filled with phoneNum and, in the wider
     * form, the platform name, cpid and appId. Entries keep their index. A missing or "[]" cache
     * yields an empty array. A parse error, or a template that needs more arguments than given,
     * stops the loop and returns the entries formatted so far.
     */
    public static JSONArray getCachedH5UrlList(int sdkType, String phoneNum) {
        JSONArray resposeH5ListArray = new JSONArray();
        try {
            String h5UrlList = CommHelper.getInstance().getH5UrlList(sdkType);
            if (!TextUtils.isEmpty(h5UrlList) && !"[]".equals(h5UrlList)) {
                JSONArray h5List = new JSONArray(h5UrlList);
                for (int i = 0; i < h5List.length(); i++) {
                    JSONObject urlDicStr = (JSONObject) h5List.get(i);
                    JSONObject urlDic = urlDicStr.toString().indexOf("") != urlDicStr.toString().lastIndexOf("") ? new JSONObject(String.format(urlDicStr.toString(), phoneNum, "Android", CommHelper.getInstance().getCpid(sdkType), CommHelper.getInstance().getAppId(sdkType))) : new JSONObject(String.format(urlDicStr.toString(), phoneNum));
                    resposeH5ListArray.put(i, urlDic);
                }
            } else {
                LogUtils.logError("CommReqManager", "查询缓存H5地址为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MissingFormatArgumentException e2) {
            LogUtils.logError("CommReqManager", "查询缓存H5地址出错，请初始化SDK");
        }
        return resposeH5ListArray;
    }

    /**
     * Asks the ip-convergence service for the phone number behind the device's IMSI. Signed
     * parameters go in the URL and device fields in the body, and the reply goes unchanged to the
     * caller's listener.
     */
    public static void requestPhoneNumByImsi(int sdkType, Context ctx, RequestListener request) {
        RequestParams urlParams = new RequestParams();
        addSignedParams(sdkType, urlParams);
        String imsi = DeviceInfo2.getImsi(ctx);
        RequestParams params = new RequestParams();
        params.clear();
        params.put("imsi", imsi);
        params.put("osType", "Android");
        params.put("sysVersion", String.valueOf(SdkInfo.sdkInt));
        params.put("sdkVersion", "");
        // 26-character random hex key appended to the request URL
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String unikey = "";
        for (int i = 0; i < 26; i++) {
            // Rounding random*15 gives 0 to 15, so the index always falls inside the 16-digit
            // table.
            int index = (int) Math.round(Math.random() * (hexDigits.length - 1));
            unikey = unikey + hexDigits[index];
        }
        RequestManager.getInstance().requestWithHeaderAndBody(ApiUrls.getIpConvergenceUrl() + "getPhoneNumByImsiNet.do?unikey=" + unikey, "POST", urlParams, params, request, "getPhoneNumByImsiNet");
    }

    /**
     * Sends the user check to the auth base URL for this sdkType. imei and imsi are included only
     * when non-null, and the phone field is the encrypted number cached in CommHelper.
     */
    public static void reqAuthentication(int sdkType, Context context, String imsi, RequestListener callback) {
        RequestParams uriParams = new RequestParams();
        addSignedParams(sdkType, uriParams);
        String imei = DeviceInfo2.getImei(context);
        RequestParams params = new RequestParams();
        params.clear();
        if (imei != null) {
            params.put("imei", imei);
        }
        if (imsi != null) {
            params.put("imsi", imsi);
        }
        String EncryptPhoneNumber = CommHelper.getInstance().getPhoneNumEncry(sdkType);
        LogUtils.logDebug("CommReqManager", "-----reqAuthentication----EncryptPhoneNumber=" + EncryptPhoneNumber + ",sdkType=" + sdkType);
        params.put("phone", EncryptPhoneNumber);
        String url = ApiUrls.getAuthBaseUrl(sdkType);
        // Types 0 and 1 use the base with no suffix, so the path becomes wf-service/user/. Every
        // other type posts to the suffixed base itself, with OS fields and an idkey.
        if (sdkType == 1) {
            url = url + "user/";
            String str = "";
            params.put("sdkName", str);
            String str2 = "";
            params.put("coreVersion", str2);
        } else if (sdkType == 0) {
            url = url + "user/";
            String str3 = "";
            params.put("sdkName", str3);
            String str4 = "";
            params.put("coreVersion", str4);
        } else {
            params.put("osType", "Android");
            params.put("sysVersion", String.valueOf(SdkInfo.sdkInt));
            String str5 = "";
            params.put("sdkVersion", str5);
            String idkey = CommHelper.getInstance().getIdKey(sdkType);
            // A missing idkey is created once from the MD5 of the plain phone number plus the
            // current time, then saved, so later calls reuse it. Type 3 sends whatever is stored,
            // even if it is empty.
            if (TextUtils.isEmpty(idkey) && sdkType != 3) {
                idkey = DeviceInfo2.md5(CommHelper.getInstance().getPhoneNumNotEncry(sdkType) + System.currentTimeMillis());
                CommHelper.getInstance().setIdKey(sdkType, idkey);
            }
            params.put("idkey", idkey);
            if (sdkType == 2) {
                long time = CommHelper.getInstance().getLastGetTokenTime(sdkType);
                // 1296000000 ms is 15 days. A last token time 10 days old is sent as it is, while
                // one 16 days old is sent as "0".
                if (System.currentTimeMillis() - time >= 1296000000) {
                    params.put("lastReqTime", "0");
                } else {
                    params.put("lastReqTime", String.valueOf(CommHelper.getInstance().getLastGetTokenTime(sdkType)));
                }
            } else if (sdkType == 5) {
                params.put("lastReqTime", "0");
                params.put("dataCenter", "woonline");
            }
        }
        RequestManager.getInstance().requestWithHeaderAndBody(url + "", "POST", uriParams, params, callback, "Auth-chkUser");
    }

    /**
     * Without a callback nothing is sent; the call is only logged.
     */
    public static void getH5UrlList(int sdkType, RequestListener callback) {
        RequestParams urlParams = new RequestParams();
        addSignedParams(sdkType, urlParams);
        RequestParams params = new RequestParams();
        params.clear();
        params.put("osType", "Android");
        params.put("sysVersion", String.valueOf(SdkInfo.sdkInt));
        String str = "";
        params.put("sdkVersion", str);
        RequestManager requestManager = RequestManager.getInstance();
        if (callback != null) {
            requestManager.requestWithHeaderAndBody(ApiUrls.getH5UrlListUrl(sdkType), "POST", urlParams, params, callback, str);
        } else {
            LogUtils.logError("CommReqManager", "------getH5UrlList NetRequestListener listenser = null-----");
        }
    }

    /**
     * Clears urlParams and fills the five signed fields. reqTime is read once and used for both
     * the signature and the URL field, so the two always match.
     */
    private static void addSignedParams(int sdkType, RequestParams urlParams) {
        String reqTime = LogTimeUtils.formatTimestamp();
        String cpid = CommHelper.getInstance().getCpid(sdkType);
        String appid = CommHelper.getInstance().getAppId(sdkType);
        String sign = LogTimeUtils.buildSignature(sdkType, cpid, reqTime, appid);
        urlParams.clear();
        urlParams.put("reqTime", reqTime);
        urlParams.put("channel", cpid);
        urlParams.put("version", SdkInfo.versionName(sdkType));
        urlParams.put("sign", sign);
        urlParams.put("appid", appid);
    }

    /**
     * Uses the same signed fields as addSignedParams, but with the cpid and appId passed in rather
     * than those in CommHelper. H5UrlListCallback handles the reply: it caches the list and
     * formats it with phoneNo. That formatting reads cpid and appId back from CommHelper, not from
     * these arguments.
     */
    public static void requestH5UrlsWithCallback(Context ctx, int sdkType, String phoneNo, String cpid, String appId, ResultCallback listener) {
        RequestParams urlParams = new RequestParams();
        String reqTime = LogTimeUtils.formatTimestamp();
        String sign = LogTimeUtils.buildSignature(sdkType, cpid, reqTime, appId);
        urlParams.clear();
        urlParams.put("reqTime", reqTime);
        urlParams.put("channel", cpid);
        urlParams.put("version", SdkInfo.versionName(sdkType));
        urlParams.put("sign", sign);
        urlParams.put("appid", appId);
        RequestParams params = new RequestParams();
        params.clear();
        // Only type 3 adds device identifiers, and each only when it is non-null.
        if (sdkType == 3) {
            String imei = DeviceInfo2.getImei(ctx);
            String imsi = DeviceInfo2.getImsi(ctx);
            if (imei != null) {
                params.put("imei", imei);
            }
            if (imsi != null) {
                params.put("imsi", imsi);
            }
        }
        params.put("osType", "Android");
        params.put("sysVersion", String.valueOf(SdkInfo.sdkInt));
        String str = "";
        params.put("sdkVersion", str);
        String str2 = str;
        RequestManager.getInstance().requestWithHeaderAndBody(ApiUrls.getH5UrlListUrl(sdkType), "POST", urlParams, params, new H5UrlListCallback(listener, sdkType, phoneNo), str2);
    }

    /**
     * Posts a signed JSON body that binds the given ipAddress as licence for the user stored under
     * imsi, always to the type-4 binding URL.
     */
    public static void bindLicence(Context ctx, String imsi, String ipAddress, String transactionID, String phone, RequestListener listener) {
        QosData userInfo = QosDataManager.getInstance().getQosData(imsi);
        JSONObject params = new JSONObject();
        String reqTime = LogTimeUtils.formatTimestamp();
        try {
            params.put("reqTime", reqTime);
            params.put("cpid", userInfo.getCpid());
            params.put("appid", userInfo.getAppId());
            params.put("osType", "Android");
            // Phone and pseudo code are both encrypted with the stored encryptKey.
            String encryPhone = StringCodec.encrypt(phone, userInfo.getEncryptKey());
            params.put("phone", encryPhone);
            params.put("pncode", StringCodec.encrypt(userInfo.getPhonePseudoCode(), userInfo.getEncryptKey()));
            params.put("orderid", userInfo.getPhonePseudoCode());
            // JSONObject.put replaces an existing key, so orderid is sent as transactionID.
            params.put("orderid", transactionID);
            params.put("licence", ipAddress);
            params.put("imei", DeviceInfo2.getImei(ctx));
            params.put("imsi", imsi);
            String sign = LogTimeUtils.buildSignature(4, userInfo.getCpid(), reqTime, userInfo.getAppId());
            params.put("signType", 0);
            String reqBody = params.toString();
            // Signs the body text serialized before sign is added, so the signature covers every
            // other field; sign must stay the last field put.
            String reqSign = SignUtils.sign(reqBody, userInfo.getClientSecretKey());
            params.put("sign", reqSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().requestRaw(ApiUrls.getQosLicenceBindingUrl(4), "POST", params.toString(), listener, "bindLicence");
    }

    /**
     * First step of a two-request chain. It builds the QoS body without a signature, then sends a
     * GET for the user's public IP. QosSpeedUpCallback then adds that IP, signs the body and posts
     * the apply request.
     */
    public static void requestQosSpeedUp(Context ctx, final String imsi, final String uplinkIp, String transactionID, String ipAddress, String phone, int operatorType, RequestListener listener) {
        final QosData userInfo = QosDataManager.getInstance().getQosData(imsi);
        final JSONObject params = new JSONObject();
        String reqTime = LogTimeUtils.formatTimestamp();
        try {
            params.put("reqTime", reqTime);
            params.put("cpid", userInfo.getCpid());
            params.put("appid", userInfo.getAppId());
            params.put("osType", "Android");
            String encryPhone = StringCodec.encrypt(phone, userInfo.getEncryptKey());
            params.put("phone", encryPhone);
            params.put("pncode", StringCodec.encrypt(userInfo.getPhonePseudoCode(), userInfo.getEncryptKey()));
            params.put("orderid", userInfo.getPhonePseudoCode());
            params.put("orderid", transactionID);
            params.put("licence", ipAddress);
            params.put("orderType", operatorType);
            params.put("imei", DeviceInfo2.getImei(ctx));
            params.put("imsi", imsi);
            // The device's own IPv4 address, or an empty value when none is found.
            params.put("userPrivateIp", getLocalIpAddress());
            params.put("destinationIp", uplinkIp);
            String sign = LogTimeUtils.buildSignature(4, userInfo.getCpid(), reqTime, userInfo.getAppId());
            params.put("signType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams headers = new RequestParams();
        headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
        final RequestManager requester = RequestManager.getInstance();
        RequestListener postQosSpeedUpReq = new QosSpeedUpCallback(params, userInfo, requester, listener);
        requester.requestWithParams(ApiUrls.getUserPublicIpUrl(4), "GET", headers, postQosSpeedUpReq, "getUserPublicIpAddress");
    }

    /**
     * Validity depends only on the list being non-empty and on the save time stored for sdkType,
     * not on the list's contents. 604800000 ms is 7 days: a list saved 6 days ago is valid, while
     * one saved 8 days ago is not.
     */
    public static boolean isH5UrlCacheValid(int sdkType, JSONArray h5Urls) {
        String str = "";
        if (h5Urls == null || h5Urls.length() == 0) {
            LogUtils.logInfo(str, str);
            return false;
        }
        long cacheSaveTimestamp = CommHelper.getInstance().getH5UrlListSaveTime(sdkType);
        if (System.currentTimeMillis() - cacheSaveTimestamp <= 604800000) {
            return true;
        }
        LogUtils.logInfo(str, str);
        return false;
    }

    public static void getProvinceCanBeOrder(int sdkType, Context ctx, RequestListener listener) {
        String cpid = CommHelper.getInstance().getCpid(sdkType);
        String appid = CommHelper.getInstance().getAppId(sdkType);
        // Values are joined as they are, without URL encoding, onto a base that already holds a
        // query string.
        String url = ApiUrls.getProvinceForbidUrl(sdkType) + "&usercode=" + CommHelper.getInstance().getPhoneNumNotEncry(sdkType) + "&cpid=" + cpid + "&appid=" + appid;
        RequestManager.getInstance().requestRaw(url, "GET", "", listener, "getProvinceCanBeOrder");
    }

    public static void getPNCode(int sdkType, Context ctx, RequestListener listener) {
        // A GET with no URL or body parameters.
        RequestManager.getInstance().requestWithHeaderAndBody(ApiUrls.getPnCodeUrl(sdkType), "GET", null, null, listener, "reqGetPNCode");
    }
}
