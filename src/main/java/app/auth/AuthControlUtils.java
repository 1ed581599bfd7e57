/*
 * Stateless helpers for the authorization flow, keyed by an sdkType integer that selects per-type
 * storage and encryption keys. They encrypt a phone number with the stored key, reduce an
 * orderable-products JSON array to its usable entries, report whether a plain phone number is
 * cached, validate a four-entry URL list and read the first package id. parseAuthData is the core:
 * it decrypts the response data, writes order, token, VPN and proxy settings to the CommHelper,
 * VpnStatusManager or proxy status stores according to sdkType, and reports success through the
 * AuthControl. getProxyAddress and findServerEntry pick servers out of srvList for it.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.util.codec.StringCodec;
import app.proxy.db.newstatus.NewProxyStatusManager;
import app.proxy.db.status.ProxyStatusManager;
import app.db.table.CommHelper;
import vpn.status.cache.VpnStatusManager;
import app.log.send.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthControlUtils {

    /**
     * Returns "" for a null or empty number without touching the key store. For every sdkType
     * except 3, any exception thrown while fetching the key or encrypting is printed and "" is
     * returned, so callers cannot tell an encryption failure from empty input.
     */
    public static String encryptPhoneNumber(int sdkType, Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.logError("AuthControlUtils", "getEncryptPhoneNumber() phoneNumber = null");
            return "";
        }

        /* sdkType 3 使用单独的加密方式 */
        if (sdkType == 3) {
            // sdkType 3 does not catch exceptions from StringCodec; each sdkType uses its
            // own stored key.
            return StringCodec.encrypt(phoneNumber, CommHelper.getInstance().getEntryKey(sdkType));
        } else {
            String encryptNumber = "";
            try {
                encryptNumber = StringCodec.encrypt(phoneNumber, CommHelper.getInstance().getEntryKey(sdkType));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return encryptNumber;
        }
    }

    /**
     * 过滤出可用的订购关系
     *
     * @param canOrderInfo 可订购关系
     * @return 可用订购关系的JSON数组字符串
     */
    public static String filterUsableOrders(String canOrderInfo) {
        // Builds a new array holding each entry whose canUse is true, minus its pname and canUse
        // keys; entries are changed in place before being copied. Example:
        // [{"pid":"a","pname":"x","canUse":true},{"pid":"b","canUse":false}] becomes
        // [{"pid":"a"}]. If no entry is usable the result is "[]", not "". Empty input yields "",
        // and an entry lacking canUse, or text that is not a JSON array, raises JSONException,
        // which also yields "" rather than a partial result.
        JSONArray newArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(canOrderInfo)) {
                //可订购关系列表
                JSONArray canOrderArray = new JSONArray(canOrderInfo);

                for (int i = 0; i < canOrderArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) canOrderArray.get(i);
                    if (jsonObject != null) {
                        if (jsonObject.has("pname")) {
                            jsonObject.remove("pname");
                        }
                    }

                    //当前产品是否可以使用[true:可以使用 fasle:不可使用]
                    boolean canUse = jsonObject.getBoolean("canUse");
                    if (canUse) {
                        jsonObject.remove("canUse");
                        newArray.put(jsonObject);
                    }
                }
                LogUtils.logDebug("AuthControlUtils", "canOrderInfo:" + canOrderInfo);
                LogUtils.logDebug("AuthControlUtils", "canOrderInfo newArray:" + newArray.toString());
                return newArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return "";
    }

    /**
     * Looks up the unencrypted number stored for this sdkType; any non-empty value counts as
     * cached, with no format check.
     */
    public static boolean isPhoneNumberCached(int sdkType) {
        String savedPhoneNumber = CommHelper.getInstance().getPhoneNumNotEncry(sdkType);
        if (TextUtils.isEmpty(savedPhoneNumber)) {
            LogUtils.logError("AuthControlUtils", "checkIfSavedPhoneNumber: phone number not cached");
            return false;
        } else {
            LogUtils.logDebug("AuthControlUtils", "checkIfSavedPhoneNumber:phone number has been cached :=" + savedPhoneNumber);
            return true;
        }
    }

    /**
     * Returns true only when a branch for sdkType 0, 1, 2, 3 or 5 has saved its data and sent a
     * success status through authControl. Every other outcome returns false with no status sent,
     * leaving the caller to report the failure.
     */
    public static boolean parseAuthData(long requestTime, JSONObject jsonObject,AuthControl authControl) {

        // Set to "0" first so that any failure below leaves the VPN user check unset; only the
        // sdkType 0 and 1 branches set it back to "1".
        VpnStatusManager.getInstance().setVpnCheckUserSucess(authControl.getSdkType(), "0");
        // The catch covers every exception, including missing JSON keys, a null data string and
        // decryption errors, so they all end in false.
        try {
            String data = jsonObject.getString("data");

            // Type 3 data is parsed as plain JSON text; other types decrypt it with the key stored
            // for their sdkType.
            if (authControl.getSdkType() != 3) {
                data = StringCodec.decrypt(data, CommHelper.getInstance().getEntryKey(authControl.getSdkType()));
            }
            LogUtils.logDebug("AuthControlUtils", "--requestAuth data length = " + (data == null ? 0 : data.length()));

            if (!TextUtils.isEmpty(data)) {
                // The decoded payload replaces the outer response object, so every key read below
                // comes from it.
                jsonObject = new JSONObject(data);
                if (authControl.getSdkType() == 1) {
                    // Order id and save time are written before the server list is checked, so
                    // they persist even when an empty svrList makes this branch return false.
                    CommHelper.getInstance().setFlowOrder(authControl.getSdkType(), jsonObject.getString("packageid"));
                    CommHelper.getInstance().setFlowOrderSaveTime(authControl.getSdkType(), System.currentTimeMillis());

                    JSONArray vpnSvrList = jsonObject.getJSONArray("svrList");
                    int len = vpnSvrList.length();
                    if (len > 0) {
                        // Only the first server of the list is used in this branch.
                        JSONObject vpnservice = vpnSvrList.getJSONObject(0);
                        String servicePwd = vpnservice.getString("vpnPwd");
                        String serviceIp = vpnservice.getString("vpnIp");
                        VpnStatusManager.getInstance().setServicePwd(authControl.getSdkType(), servicePwd);
                        String[] ret = serviceIp.split(":");
                        if (ret.length == 2) {
                            VpnStatusManager.getInstance().setServiceIp(authControl.getSdkType(), ret[0]);
                            VpnStatusManager.getInstance().setServicePort(authControl.getSdkType(), ret[1]);
                        }
                        VpnStatusManager.getInstance().setVpnCheckUserSucess(authControl.getSdkType(), "1");
                        authControl.sendStatusChange(requestTime, 0, "免流鉴权成功");
                        return true;
                    } else {
                        LogUtils.logError("AuthControlUtils", "vpn svrList.len = " + len);
                        return false;
                    }
                } else if (authControl.getSdkType() == 0) {
                    CommHelper.getInstance().setFlowOrder(authControl.getSdkType(), jsonObject.getString("packageid"));
                    CommHelper.getInstance().setFlowOrderSaveTime(authControl.getSdkType(), System.currentTimeMillis());

                    JSONArray vpnSvrList = jsonObject.getJSONArray("svrList");
                    int len = vpnSvrList.length();
                    if (len > 0) {
                        JSONObject vpnservice;
                        StringBuilder servicePwd = new StringBuilder();
                        StringBuilder serviceIp = new StringBuilder();
                        StringBuilder productId = new StringBuilder();
                        // All servers are joined in list order with commas, so two entries with
                        // passwords p1 and p2 store "p1,p2"; the ip and product id strings line up
                        // with them by position. No port is stored for this type.
                        for (int i = 0; i < len; i++) {
                            if (i != 0) {
                                servicePwd.append(",");
                                serviceIp.append(",");
                                productId.append(",");
                            }
                            vpnservice = vpnSvrList.getJSONObject(i);
                            servicePwd.append(vpnservice.getString("vpnPwd"));
                            serviceIp.append(vpnservice.getString("vpnIp"));
                            productId.append(vpnservice.getString("vpnId"));

                        }

                        // The inside URL is built only from the first server's vpnIp2.
                        vpnservice = vpnSvrList.getJSONObject(0);
                        String h5Url = String.format("http://%s/wf-service/vpn/", vpnservice.getString("vpnIp2"));//添加vpn Url
                        VpnStatusManager.getInstance().setVpnUrlInside(authControl.getSdkType(), h5Url);
                        VpnStatusManager.getInstance().setServicePwd(authControl.getSdkType(), servicePwd.toString());
                        VpnStatusManager.getInstance().setProductId(authControl.getSdkType(), productId.toString());
                        VpnStatusManager.getInstance().setServiceIp(authControl.getSdkType(), serviceIp.toString());

                        VpnStatusManager.getInstance().setVpnCheckUserSucess(authControl.getSdkType(), "1");
                        authControl.sendStatusChange(requestTime, 0, "免流鉴权成功");
                        return true;
                    } else {
                        LogUtils.logError("AuthControlUtils", "vpn svrList.len = " + len);
                        return false;
                    }
                } else if (authControl.getSdkType() == 2) {
                    //报存flowOrder
                    ArrayList<String> ckeys = new ArrayList<>();
                    // ckeys and cvalues are parallel lists: each key is paired with the value at
                    // the same position and written to the type 2 comm table in one updateValues
                    // call.
                    ArrayList<String> cvalues = new ArrayList<>();

                    String flowOrder = jsonObject.getString("packageid");
                    String saveTime = String.valueOf(System.currentTimeMillis());
                    String tokenInfo = jsonObject.getString("token");
                    long lastReqTime = jsonObject.getLong("lastReqTime");

                    //order
                    ckeys.add("flow_order");
                    cvalues.add(flowOrder);

                    //order 保存时间
                    ckeys.add("flow_oreder_save_time");
                    cvalues.add(saveTime);

                    //token
                    ckeys.add("token_info");
                    cvalues.add(tokenInfo);

                    //拿到token的时间
                    ckeys.add("lastGetTokenTime");
                    cvalues.add(String.valueOf(lastReqTime));

                    //update db
                    CommHelper.getInstance().updateValues(2, ckeys, cvalues);

                    //save ProxyInfo
                    String streamAddress = getProxyAddress(jsonObject.toString(), 1, 1)[0];
                    // The stream address and TCP port come from the srvList entry with protocol 1
                    // and proxy 1, and the HTTP port from the entry with protocol 2 and proxy 1;
                    // the JSON is reparsed on each call. If srvList is absent or empty,
                    // getProxyAddress returns null, the indexing throws and the catch below turns
                    // it into false.
                    String tcpPort = getProxyAddress(jsonObject.toString(), 1, 1)[1];
                    String httpPort = getProxyAddress(jsonObject.toString(), 2, 1)[1];

                    //save Proxy Info
                    ArrayList<String> pkeys = new ArrayList<>();
                    ArrayList<String> pvalues = new ArrayList<>();
                    pkeys.add("default_address");
                    pvalues.add(streamAddress);

                    pkeys.add("tcp_port");
                    pvalues.add(tcpPort);

                    pkeys.add("http_port");
                    pvalues.add(httpPort);

                    ProxyStatusManager.getInstance().updateStatus(pkeys, pvalues);
                    LogUtils.logDebug("AuthControlUtils", "--request Auth proxy  server url:=" + streamAddress + "," + "TcpPort=" + tcpPort + "," + "HttpPort=" + httpPort);
                    // Types 2 and 5 report status 9990 on success, where the other types report 0.
                    authControl.sendStatusChange(requestTime, 9990, "免流鉴权成功");
                    return true;
                } else if (authControl.getSdkType() == 3) {
                    CommHelper.getInstance().setFlowOrder(authControl.getSdkType(), jsonObject.getString("packageid"));
                    CommHelper.getInstance().setFlowOrderSaveTime(authControl.getSdkType(), System.currentTimeMillis());
                    // Type 3 stores only the order id, its save time and the idkey value; no VPN
                    // or proxy settings are written.
                    CommHelper.getInstance().setIdKey(authControl.getSdkType(), jsonObject.getString("idkey"));

                    authControl.sendStatusChange(requestTime, 0, "免流鉴权成功");
                    return true;
                } else if (authControl.getSdkType() == 5) {

                    //报存flowOrder
                    ArrayList<String> ckeys = new ArrayList<>();
                    ArrayList<String> cvalues = new ArrayList<>();

                    String flowOrder = jsonObject.getString("packageid");
                    String saveTime = String.valueOf(System.currentTimeMillis());
                    String tokenInfo = jsonObject.getString("token");
                    long lastReqTime = jsonObject.getLong("lastReqTime");

                    //order
                    ckeys.add("flow_order");
                    cvalues.add(flowOrder);

                    //order 保存时间
                    ckeys.add("flow_oreder_save_time");
                    cvalues.add(saveTime);

                    //token
                    ckeys.add("token_info");
                    cvalues.add(tokenInfo);

                    //拿到token的时间
                    ckeys.add("lastGetTokenTime");
                    cvalues.add(String.valueOf(lastReqTime));

                    //update db
                    CommHelper.getInstance().updateValues(5, ckeys, cvalues);

                    // Logs the order id and request time while masking the token.
                    LogUtils.logDebug("AuthControlUtils", "--request Auth proxy  server packageid:=" + jsonObject.getString("packageid") + ","
                            + "token=***" + "," + "lastReqTime=" + jsonObject.getLong("lastReqTime"));

                    //save Proxy Info
                    ArrayList<String> pkeys = new ArrayList<>();
                    ArrayList<String> pvalues = new ArrayList<>();

                    // Type 5 reads its servers from srvList, unlike the svrList key of types 0 and
                    // 1, and takes only the first entry.
                    JSONArray vpnSvrList = jsonObject.getJSONArray("srvList");
                    int len = vpnSvrList.length();
                    // With an empty list no proxy ip or port is stored, but the key and expiry
                    // below are still saved and success is still reported.
                    if (len > 0) {
                        JSONObject vpnservice = vpnSvrList.getJSONObject(0);
                        String proxyIp = vpnservice.getString("ip");
                        String proxyPort = vpnservice.getString("port");
                        LogUtils.logDebug("AuthControlUtils", "--request Auth proxy  server proxyIp:=" + proxyIp + "," + "proxyPort=" + proxyPort);

                        //保存代理服务器的IP
                        pkeys.add("proxy_ip");
                        pvalues.add(proxyIp);

                        //保存代理服务器的port
                        pkeys.add("proxy_port");
                        pvalues.add(proxyPort);
                    }

                    //proxy 到期时间
                    String expiryTime = jsonObject.getString("expiryTime");

                    //保存加密参数
                    pkeys.add("encryption_key");
                    pvalues.add(jsonObject.getString("key"));

                    //保存IP地址 有效时间
                    pkeys.add("get_ip_address_time");
                    pvalues.add(expiryTime);

                    // This runs after the comm table update, so a missing expiryTime or key leaves
                    // the order and token already saved while the method returns false.
                    NewProxyStatusManager.getInstance().updateStatus(pkeys, pvalues);
                    LogUtils.logDebug("AuthControlUtils", "--request Auth proxy  server key:=***");
                    authControl.sendStatusChange(requestTime, 9990, "免流鉴权成功");

                    return true;
                } else {
                    // Any sdkType other than 0, 1, 2, 3 or 5 falls through to false.
                    LogUtils.logError("AuthControlUtils", "--request Auth data error,SdkType = " + authControl.getSdkType());
                }
            } else {
                LogUtils.logError("AuthControlUtils", "--request Auth data = null");
            }

        } catch (Exception e) {
            LogUtils.logError("AuthControlUtils", "--request Auth data json parsing error");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查h5Urllist是否正确
     */
    public static boolean checkH5UrlList(JSONArray h5UrlList) {
        try {
            String flowOrderUrl;
            String flowOrderedUrl;
            String flowQueryUrl;
            String flowUnOderUrl;
            // Only a list of exactly four entries can pass, and the ids active, flowquery, order
            // and unorder must each end with a non-empty url. A repeated id means another id is
            // missing, and an unknown id is ignored, so both return false. An entry without urlId
            // or url throws and also returns false.
            if (h5UrlList != null && h5UrlList.length() == 4) {
                flowOrderUrl = flowOrderedUrl = flowUnOderUrl = flowQueryUrl = "";
                for (int i = 0; i < 4; i++) {
                    // Each element is rebuilt from its string form, so it must be text that parses
                    // as a JSON object.
                    JSONObject j = new JSONObject(h5UrlList.get(i).toString());
                    if ("active".equals(j.getString("urlId"))) {
                        flowOrderUrl = j.getString("url");
                    } else if ("flowquery".equals(j.getString("urlId"))) {
                        flowQueryUrl = j.getString("url");
                    } else if ("order".equals(j.getString("urlId"))) {
                        flowOrderedUrl = j.getString("url");
                    } else if ("unorder".equals(j.getString("urlId"))) {
                        flowUnOderUrl = j.getString("url");
                    }
                }
                if (!TextUtils.isEmpty(flowOrderUrl) && !TextUtils.isEmpty(flowQueryUrl)
                        && !TextUtils.isEmpty(flowOrderedUrl) && !TextUtils.isEmpty(flowUnOderUrl)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.logError("AuthControlUtils","--#----getH5UrlList response FAILED--");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回匹配服务器的 ip 和 port
     */
    private static String[] getProxyAddress(String content, int protocol, int proxy) {
        // Returns {ip, port} of the entry chosen by findServerEntry, or null when there is none or
        // when it lacks an ip or port key.
        JSONObject server = findServerEntry(content, protocol, proxy);
        String[] result = null;
        if (server != null) {
            try {
                result = new String[2];
                result[0] = server.getString("ip");
                result[1] = server.getString("port");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * Reads pid from only the first element of the array. An empty string comes back for empty
     * input, an empty array, a first element without pid, or text that is not a JSON array.
     */
    public static String getPackageId(String canOrderInfo) {
        String pid = "";
        JSONArray canOrderArray;
        try {
            if (TextUtils.isEmpty(canOrderInfo)) {
                return "";
            }
            canOrderArray = new JSONArray(canOrderInfo);

            if (canOrderArray.length() > 0) {
                JSONObject jsonObject = (JSONObject) canOrderArray.get(0);
                if (jsonObject != null) {
                    if (jsonObject.has("pid")) {
                        pid = jsonObject.getString("pid");
                    }
                }
            }

            return pid;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pid;
    }

    /**
     * Scans srvList in order and returns the first entry whose proxy and protocol integers both
     * match; null is returned for empty content or a root without srvList.
     */
    private static JSONObject findServerEntry(String content, int protocol, int proxy) {
        JSONObject jsonObj = null;
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONObject root = new JSONObject(content);
            if (root.has("srvList")) {
                JSONArray jsonarray = root.getJSONArray("srvList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonObj = (JSONObject) jsonarray.get(i);
                    if (jsonObj.getInt("proxy") == proxy && jsonObj.getInt("protocol") == protocol) {
                        return jsonObj;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
