/*
 * Stores this device's free-flow order in the preferences file "tm_order", one key per field, so
 * it survives restarts. Each getter reads its key with a fixed default when the key was never
 * written, and each setter writes through PrefsModel. getProxyHosts parses the stored node list
 * back into JSON.
 */
package com.tm.sdk.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The free-flow order of this device (token, statuses, carrier data), as the order links and
 * the availability check leave it.
 */
public class OrderModel extends PrefsModel {

    public OrderModel(Context context) {
        // The file name is fixed, so every OrderModel in the process reads and writes the same
        // values.
        super(context, "tm_order");
    }

    public String getToken() { return str("token", ""); }
    public void setToken(String v) { put("token", v); }
    public int getOrderStatus() { return num("generalStatus", 0); }
    public void setOrderStatus(int v) { put("generalStatus", v); }
    /**
     * The key is spelled generalServicStatus in both reader and writer; it must keep this spelling
     * for stored values to be found.
     */
    public int getServiceStatus() { return num("generalServicStatus", 0); }
    public void setServiceStatus(int v) { put("generalServicStatus", v); }
    public int getOrderSubStatus() { return num("orderSubStatus", 0); }
    public int getOrderFlag() { return num("orderFlag", 0); }
    /**
     * An order with no stored type reads as 1001.
     */
    public int getOrderType() { return num("orderType", 1001); }
    public void setOrderType(int v) { put("orderType", v); }
    public void setOrderId(String v) { put("orderId", v); }
    public void setProductId(String v) { put("productId", v); }
    public String getPhoneNumber() { return str("phoneNumber", ""); }
    public void setPhoneNumber(String v) { put("phoneNumber", v); }
    public String getIspCode() { return str("ispCode", ""); }
    public void setIspCode(String v) { put("ispCode", v); }
    public String getRegionCode() { return str("regionCode", ""); }
    public void setRegionCode(String v) { put("regionCode", v); }
    public long getPackageId() { return lng("packageId", -1L); }
    public void setPackageId(long v) { put("packageId", v); }
    public void setPId(String v) { put("pId", v); }
    public String getAppId() { return str("appId", ""); }
    public void setAppId(String v) { put("appId", v); }
    public void setCpId(String v) { put("cpId", v); }
    public String getAppKey() { return str("appKey", ""); }
    /**
     * setIsXiaowo and getXiaowoServiceStatus share the key isXiaowo, so the value set here is what
     * that getter returns; unset, it reads 0.
     */
    public void setIsXiaowo(int v) { put("isXiaowo", v); }
    public int getXiaowoServiceStatus() { return num("isXiaowo", 0); }
    public int getAutoAuthFlag() { return num("autoAuthFlag", 0); }
    public long getAuthInterval() { return lng("authInterval", 0L); }
    public String getAuthToken() { return str("authToken", ""); }
    public String getSessionToken() { return str("sessionToken", ""); }
    public String getReauthAppId() { return str("reauthAppId", ""); }
    public String getReauthAppKey() { return str("reauthAppKey", ""); }
    public String getReauthSign() { return str("reauthSign", ""); }
    public int getAvailableStatus() { return num("availableStatus", 0); }
    public void setAvailableStatus(int v) { put("availableStatus", v); }
    public long getExpireTime() { return lng("expireTime", 0L); }
    public void setExpireTime(long v) { put("expireTime", v); }
    /**
     * Unset, this reads as "[]", the text of an empty JSON array, so parsing the result still
     * succeeds.
     */
    public String getBlockedOsVersions() { return str("blockedOsVersions", "[]"); }
    public void setSimStatus(int v) { put("simStatus", v); }
    public int getWspxCheck() { return num("wspxCheck", 0); }
    public int getWoCallConversion() { return num("woCallConversion", 0); }
    public void setWoCallFlag(int v) { put("woCallFlag", v); }
    public void setWoType(int v) { put("woType", v); }
    public void setWoStatus(int v) { put("woStatus", v); }
    public void setWoPhoneNumber(String v) { put("woPhoneNumber", v); }
    public void setWoIdKey(String v) { put("woIdKey", v); }
    /**
     * Stored as raw text; getProxyHosts parses it on each read, so a malformed value is kept here.
     */
    public void setDefaultProxyNodes(String v) { put("defaultProxyNodes", v); }

    /** The default proxy nodes of the order, as a JSON array; empty when there are none. */
    public JSONArray getProxyHosts() {
        // A fresh array is parsed on each call, so changing the result leaves the stored text as
        // it was.
        try {
            return new JSONArray(str("defaultProxyNodes", "[]"));
        } catch (JSONException e) {
            // Text that is not a JSON array, such as "abc" or "{}", yields an empty array instead
            // of an error.
            return new JSONArray();
        }
    }
}
