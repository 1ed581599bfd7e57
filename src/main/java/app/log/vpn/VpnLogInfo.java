/*
 * Builds and uploads authentication event logs for operator codes 0 and 1. Each upload first
 * checks the comma-separated list of enabled events held by VpnStatusManager. It then builds a
 * base JSON record with timestamp, signature, and device and SIM fields, and adds event-specific
 * fields. The record is appended to an in-memory buffer and handed to SendLogStore.sendLog, which
 * saves it locally if sending fails. getInstance must be called with a Context first, because
 * buildBaseInfo and sending use the static appContext.
 */
package app.log.vpn;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.codec.StringCodec;
import app.db.table.CommHelper;
import app.sdk.core.common.util.device.DeviceInfo2;
import app.log.send.LogUtils;
import app.log.send.SendLogStore;
import app.log.util.LogTimeUtils;
import app.sdk.core.common.util.network.NetworkInfo2;
import app.sdk.SdkInfo;
import com.unicom.xiaowo.inner.core.request.ApiUrls;
import vpn.status.cache.VpnStatusManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VpnLogInfo {
    public String netChangedAction = "NET-CHANGED";
    private static VpnLogInfo instance;
    private static Context appContext;
    private static boolean logEnabled;
    /**
     * appendLog does nothing while this is null, so records are collected only once a buffer has
     * been assigned.
     */
    private static StringBuilder logBuffer;

    /**
     * Every call replaces the static Context, even when the instance already exists.
     */
    public static VpnLogInfo getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (app.log.vpn.VpnLogInfo.class) {
                if (instance == null) {
                    instance = new VpnLogInfo();
                }
            }
        }
        return instance;
    }

    private VpnLogInfo() {
        LogUtils.logDebug("VpnLogInfo", "new  VpnLogInfo ");
    }

    public static void appendLog(String message) {
        if (logBuffer != null) {
            logBuffer.append(message).append("\n");
        }
    }


    //generate info msg (common) for log upload
    private JSONObject buildBaseInfo(int operator) {
        JSONObject baseInfoObjeObject = new JSONObject();
        try {
            String dateTime = LogTimeUtils.formatTimestamp();
            String networkTpeString = "";
            networkTpeString = NetworkInfo2.getNetworkType(appContext);
            String versionName = SdkInfo.versionName(operator);
            // Operator 1 prefixes the version, so "X" becomes "shadowsocks_sdk--X". Operator 0
            // stores it unchanged. Any other code leaves version out.
            switch (operator) {
                case 1:
                    versionName = "shadowsocks_sdk--" + versionName;
                    baseInfoObjeObject.put("version", versionName);
                    break;
                case 0:
                    baseInfoObjeObject.put("version", versionName);
                    break;
            }
            String cpid = CommHelper.getInstance().getCpid(operator);
            String appid = CommHelper.getInstance().getAppId(operator);
            // Uses the same dateTime later stored as resTime, with appid as the key argument, so
            // the digest matches the record's own fields.
            String md5 = LogTimeUtils.buildSignature(operator, cpid, dateTime, appid);

            String strCpuType = CommHelper.getInstance().getCpuType(operator);
            if (TextUtils.isEmpty(strCpuType))//如果cpuType为空，则获取
                strCpuType = DeviceInfo2.getCpuType(operator);

            String strSigalStrength = DeviceInfo2.getSignalStrength(appContext);
            // IMEI, IMSI, model, phone type, system version and SIM state follow the same rule as
            // cpuType: the stored CommHelper value wins unless TextUtils.isEmpty finds it null or
            // empty, then the device is queried. The phone number has no fallback.
            String strImei = CommHelper.getInstance().getImei(operator);
            if (TextUtils.isEmpty(strImei))
                strImei = DeviceInfo2.getImei(appContext);

            String strPhoNe = CommHelper.getInstance().getPhoneNumNotEncry(operator);

            String strImsi = CommHelper.getInstance().getImsi(operator);
            if (TextUtils.isEmpty(strImsi))
                strImsi = DeviceInfo2.getImsi(appContext);

            String strPhoneModel = CommHelper.getInstance().getPhoneModel(operator);
            if (TextUtils.isEmpty(strPhoneModel))
                strPhoneModel = DeviceInfo2.getPhoneModel();

            // Used only by the phone type and SIM state fallbacks, whose int results become
            // strings, for example 1 becomes "1".
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String strPhonetype = CommHelper.getInstance().getPhoneSignalType(operator);
            if (TextUtils.isEmpty(strPhonetype))
                strPhonetype = telephonyManager.getPhoneType() + "";

            String strPhtsystemversion = CommHelper.getInstance().getPhoneSystemVersion(operator);
            if (TextUtils.isEmpty(strPhtsystemversion))
                strPhtsystemversion = DeviceInfo2.getSystemVersion();

            String strSimState = CommHelper.getInstance().getSimState(operator);
            if (TextUtils.isEmpty(strSimState))
                strSimState = telephonyManager.getSimState() + "";

            baseInfoObjeObject.put("resTime", dateTime);
            // Only networkType is mapped from null to "". In org.json, putting any other null
            // value removes the key, so such fields are simply absent from the record.
            baseInfoObjeObject.put("networkType", networkTpeString == null ? "" : networkTpeString);
            baseInfoObjeObject.put("sigalStrength", strSigalStrength);
            baseInfoObjeObject.put("cpid", cpid);
            baseInfoObjeObject.put("appid", appid);
            baseInfoObjeObject.put("phoneNumber", strPhoNe);
            baseInfoObjeObject.put("cputype", strCpuType);
            baseInfoObjeObject.put("phonemodel", strPhoneModel);
            baseInfoObjeObject.put("phonesystemversion", strPhtsystemversion);
            baseInfoObjeObject.put("imsi", strImsi);
            baseInfoObjeObject.put("imei", strImei);
            baseInfoObjeObject.put("smsAuth", "");
            baseInfoObjeObject.put("md5", md5);
            baseInfoObjeObject.put("phonesignalType", strPhonetype);
            baseInfoObjeObject.put("simstate", strSimState);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseInfoObjeObject;
    }


    /**
     * Splits the stored list on commas without trimming, so "chkuser,b" gives ["chkuser","b"]
     * while "chkuser, b" gives ["chkuser"," b"]. An empty value gives the single item "exception",
     * which matches no event, so nothing is uploaded. The returned list is fixed-size.
     */
    public List getDefaultLogList(int operator) {
        String uploadLogLists = VpnStatusManager.getInstance().getUploadLogLists(operator);
        if (uploadLogLists.equals("") || uploadLogLists == null) {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("get default loglist from server ：").append("exception");
            String[] loglistArr = "exception".split(",");
            return Arrays.asList(loglistArr);
        } else {
            String tempString = "get default loglist from db ：" + uploadLogLists.toString();

            String[] loglistArr = uploadLogLists.split(",");
            return Arrays.asList(loglistArr);
        }
    }

    //上传鉴权结果日志
    public void uploadChkUserResult(int operator, String description) {
        // Operators other than 1 and 0 are ignored.
        if (operator != 1
                && operator != 0) {
            return;
        }
        List listdata = getDefaultLogList(operator);
        if (listdata == null || listdata.size() == 0) {
            return;
        }

        // contains compares whole strings, so "chkuser" must be its own list item with no
        // surrounding spaces.
        if (!listdata.contains("chkuser")) {
            return;
        }
        LogUtils.logInfo("VpnLogUtils", "uploadChkUser  start ----");
        JSONObject baseJSONObject = buildBaseInfo(operator);
        try {
            baseJSONObject.put("eventname", "chkuser");
            String productid = VpnStatusManager.getInstance().getProductId(operator);
            baseJSONObject.put("productid", productid);
            baseJSONObject.put("chkuserStatu", "鉴权结束");
            String result = description;
            // description must be a JSON object with string keys rescode, resmsg and data. A
            // missing key throws JSONException, which is caught below and cancels the upload.
            JSONObject jsonResult = new JSONObject(result);
            String rescode = jsonResult.getString("rescode");
            String resmsg = jsonResult.getString("resmsg");

            baseJSONObject.put("rescode", rescode == null ? "" : rescode);
            baseJSONObject.put("resmsg", resmsg == null ? "" : resmsg);

            //解析出data
            String data = jsonResult.getString("data");
            LogUtils.logDebug("VpnLogUtils", "uploadChkUser  dataObject ----" + data);
            if (!TextUtils.isEmpty(data)) {
                // data is decrypted with the operator's key from CommHelper, and the result must
                // be JSON holding a svrList array.
                String dataJsonStr = StringCodec.decrypt(data, CommHelper.getInstance().getEntryKey(operator));
                LogUtils.logDebug("VpnLogUtils", "uploadChkUser  data ----" + dataJsonStr);

                if (!TextUtils.isEmpty(dataJsonStr)) {
                    JSONObject dataObject = new JSONObject(dataJsonStr);
                    JSONArray svrListObject = dataObject.getJSONArray("svrList");
                    int length = svrListObject.length();
                    if (length > 0) {
                        // Each iteration overwrites vpnIp and vpnId, so only the last server in
                        // svrList ends up in the record. An empty array leaves both keys absent.
                        for (int i = 0; i < length; i++) {
                            JSONObject jo = svrListObject.getJSONObject(i);
                            String vpnIp = jo.getString("vpnIp");
                            String vpnId = jo.getString("vpnId");
                            baseJSONObject.put("vpnIp", vpnIp == null ? "" : vpnIp);
                            baseJSONObject.put("vpnId", vpnId == null ? "" : vpnId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("VpnLogUtils", "uploadChkUser Exception e");
            return;
        }

        LogUtils.logError("VpnLogUtils", "===================鉴权结果===================");
        appendLog("uploadChkUser END=========" + baseJSONObject.toString());
        // The tag "chkuser" becomes the URL suffix in sendLog and the eventKey of any saved
        // failure record.
        SendLogStore.getInstance(appContext).sendLog(ApiUrls.getFlowVpnLogUrl(operator), baseJSONObject.toString(), "chkuser");
    }

    /**
     * Uses the same operator and event-list gating as uploadChkUserResult, but sends only the base
     * record, the product id and a status marking the start of authentication.
     */
    public void uploadChkUserStart(int operator) {
        if (operator != 1
                && operator != 0) {
            return;
        }
        List listdata = getDefaultLogList(operator);
        if (listdata == null || listdata.size() == 0) {
            return;
        }

        if (!listdata.contains("chkuser")) {
            return;
        }

        JSONObject baseJSONObject = buildBaseInfo(operator);
        try {
            baseJSONObject.put("eventname", "chkuser");
            String productid = VpnStatusManager.getInstance().getProductId(operator);
            baseJSONObject.put("productid", productid);
            baseJSONObject.put("chkuserStatu", "鉴权开始");
        } catch (JSONException e) {
            LogUtils.logError("VpnLogUtils", "uploadChkUser " + e);
            return;
        }
        LogUtils.logInfo("VpnLogUtils", "===================开始鉴权===================");
        appendLog("uploadChkUser=========" + baseJSONObject.toString());
        SendLogStore.getInstance(appContext).sendLog(ApiUrls.getFlowVpnLogUrl(operator), baseJSONObject.toString(), "chkuser");
    }


}
