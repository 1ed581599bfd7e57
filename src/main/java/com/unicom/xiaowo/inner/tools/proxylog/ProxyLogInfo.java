/*
 * Holds one proxy log event as string fields and turns it, together with device, network and
 * account values read at call time, into a JSON string for the log sender. Callers create an
 * instance, set the fields they need, then call toJsonString once the event is filled in.
 * buildBaseJson supplies the common device keys, and toJsonString adds the event keys to that same
 * object. Every field starts as an empty string, so unset fields still appear in the JSON with ""
 * as their value.
 */
package com.unicom.xiaowo.inner.tools.proxylog;

import android.content.Context;

import app.db.table.CommHelper;
import app.sdk.core.common.util.device.DeviceInfo2;
import com.cydezo.lib.util.ProcessUtils;
import app.log.send.LogUtils;
import app.sdk.core.common.util.network.NetworkInfo2;

import java.io.Serializable;

import org.json.JSONObject;

public class ProxyLogInfo implements Serializable {
    private String openType;
    private String isFirst;
    private String pushId;
    private String visitType;
    private String buttonClick;
    private String name;
    private String clickEvent;
    private String mainType;
    private String loadingType;
    private String isFreePackage;
    private String isSuccess;
    private String isAutoLogin;
    private String isAutoGet;
    private String reserved1;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String reserved2;
    private String isCache;
    private String reserved3;

    /**
     * Every field is set to "" rather than left null, because org.json removes a key when its
     * value is null. This keeps the key set of the output the same whichever subset of fields the
     * caller sets.
     */
    public ProxyLogInfo() {
        openType = "";
        isFirst = "";
        pushId = "";
        visitType = "";
        buttonClick = "";
        name = "";
        clickEvent = "";
        mainType = "";
        loadingType = "";
        isFreePackage = "";
        isSuccess = "";
        isAutoLogin = "";
        isAutoGet = "";

        reserved1 = "";
        this.ext1 = "";
        this.ext2 = "";
        this.ext3 = "";
        this.ext4 = "";
        this.ext5 = "";
        this.ext6 = "";
        this.ext7 = "";

        reserved2 = "";
        isCache = "";
        reserved3 = "";
    }

    /**
     * Builds the part shared by every log record: OS version, network type, phone number, cpid,
     * appid, device identifiers and request time, all read from helper singletons at call time.
     * Any exception is printed and swallowed. The returned object may then hold only the keys put
     * before the failure, but it is never null.
     */
    private JSONObject buildBaseJson(Context context) {
        JSONObject jsonList = new JSONObject();
        try {
            jsonList.put("androidOS", DeviceInfo2.getSystemVersion());
            // Concatenating with "" stores the network type as a string value, not a number.
            jsonList.put("networkType", "" + NetworkInfo2.getNetworkType(context));
            jsonList.put("userCode", CommHelper.getInstance().getPhoneNumNotEncry(2));
            jsonList.put("cpid", CommHelper.getInstance().getCpid(2));
            jsonList.put("appid", CommHelper.getInstance().getAppId(2));
            jsonList.put("imei", DeviceInfo2.getImei(context));
            // logtype is always the number 1, and UA is always sent empty for this kind of record.
            jsonList.put("logtype", 1);
            jsonList.put("UA", "");
            jsonList.put("imsi", DeviceInfo2.getImsi(context));
            jsonList.put("reqTime", DeviceInfo2.getRequestTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonList;
    }

    public String getOpenType() {
        return openType;
    }

    /**
     * Returns the base JSON plus all event fields as one string. If a put throws, it logs the
     * error and returns null, and the callers in ProxyLogUtils pass the result on without a null
     * check. These key names are what the server receives; note that pushId is written under
     * "pushID".
     */
    public String toJsonString(Context context) {
        JSONObject list = buildBaseJson(context);
        try {

            list.put("openType", getOpenType());
            list.put("isFirst", getIsFirst());
            list.put("pushID", getPushId());
            list.put("visitType", getVisitType());
            list.put("buttonClick", getButtonClick());
            list.put("name", getName());
            list.put("clickEvent", getClickEvent());
            list.put("mainType", getMainType());
            list.put("loadingType", getLoadingType());
            list.put("isFreePackage", getIsFreePackage());
            list.put("isSuccess", getIsSuccess());
            list.put("isAutoLogin", getIsAutoLogin());
            list.put("isAutoGet", getIsAutoGet());
            list.put("ext1", getExt1());
            list.put("ext2", getExt2());
            list.put("ext3", getExt3());
            list.put("ext4", getExt4());
            list.put("ext5", getExt5());
            list.put("ext6", getExt6());
            list.put("ext7", getExt7());
            // ext8 has no backing field. It is computed on each call as "isMP:" followed by true
            // or false, e.g. "isMP:true" when running in the main process.
            list.put("ext8", "isMP:" + ProcessUtils.isMainProcess(context));
            list.put("isCache", getIsCache());

            return list.toString();
        } catch (Exception e) {
            LogUtils.logError("ProxyLogInfo", "sendLog catch error, errorMsg:" + (e != null ? e.getMessage() : ""));
            return null;
        }
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public String getPushId() {
        return pushId;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getButtonClick() {
        return buttonClick;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getName() {
        return name;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getMainType() {
        return mainType;
    }

    public void setIsCache(String isCache) {
        this.isCache = isCache;
    }

    public String getLoadingType() {
        return loadingType;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getIsFreePackage() {
        return isFreePackage;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getIsAutoLogin() {
        return isAutoLogin;
    }

    public String getIsAutoGet() {
        return isAutoGet;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public String getIsCache() {
        return isCache;
    }
}
