/*
 * Builds and sends proxy log records for the Wo flow. Each static method fills a fresh
 * ProxyLogInfo with a fixed click event code, a tag in reserved3 and method-specific ext values.
 * It then serializes the record and passes the string to SendLogStore with the log server URL for
 * the flow type. Every method does nothing unless flowType is 2 or 3, and the tag passed as the
 * third argument to sendLog matches the reserved3 value.
 */
package com.unicom.xiaowo.inner.tools.proxylog;

import android.content.Context;

import app.log.send.LogUtils;
import app.log.send.SendLogStore;
import app.sdk.core.common.util.network.NetworkInfo2;
import com.unicom.xiaowo.inner.core.request.ApiUrls;

public class ProxyLogUtils {

    /**
     * 发送请求获取imsi的日志
     */
    public static void sendImsiLog(int flowType, Context context, int getRespCode, int imsi) {
        // Only flow types 2 and 3 are logged; any other value returns before the network check or
        // object creation.
        if (flowType != 2 && flowType != 3) {
            return;
        }
        ProxyLogInfo logInfo = new ProxyLogInfo();
        logInfo.setClickEvent("woflow0021");
        logInfo.setReserved3("WoFlowGetImsi");
        logInfo.setExt1(String.valueOf(99));
        logInfo.setExt2(getRespCode + "");
        boolean is3gNetWork = NetworkInfo2.is3gNetwork(context);
        // On a 3G network a response code of 0 is recorded as "1016" instead. So code 0 on 3G
        // gives ext2 "1016", code 0 off 3G keeps "0", and any nonzero code is kept as it is.
        if (is3gNetWork && getRespCode == 0) {
            logInfo.setExt2(1016 + "");
        }
        logInfo.setExt3(imsi + "");
        logInfo.setExt5(is3gNetWork + "");

        SendLogStore.getInstance(context).sendLog(ApiUrls.getLogServerUrl(flowType), logInfo.toJsonString(context), "WoFlowGetImsi");
    }

    /**
     * Generic variant where the caller supplies the click event and the tag; the tag is used both
     * as reserved3 and as the sendLog tag. isCache is stored as its decimal string, so 1 becomes
     * "1".
     */
    public static void sendLog(int flowType, Context context, String clickEvent, String reserved3, int isCache) {
        if (flowType != 2 && flowType != 3) {
            return;
        }
        ProxyLogInfo logInfo = new ProxyLogInfo();
        logInfo.setClickEvent(clickEvent);
        logInfo.setIsCache(isCache + "");
        logInfo.setReserved3(reserved3);
        boolean is3gNetWork = NetworkInfo2.is3gNetwork(context);
        logInfo.setExt5(is3gNetWork + "");
        SendLogStore.getInstance(context).sendLog(ApiUrls.getLogServerUrl(flowType), logInfo.toJsonString(context), reserved3);
    }

    public static void sendNeedActiveLog(int flowType, Context context, int isCache) {
        if (flowType != 2 && flowType != 3) {
            return;
        }
        ProxyLogInfo logInfo = new ProxyLogInfo();
        logInfo.setClickEvent("woflow0025");
        logInfo.setIsCache(isCache + "");
        logInfo.setReserved3("WoFlowNeedActive");
        boolean is3gNetWork = NetworkInfo2.is3gNetwork(context);
        logInfo.setExt5(is3gNetWork + "");
        LogUtils.logInfo("ProxyLogUtils", "xiaowo:0025-2");
        SendLogStore.getInstance(context).sendLog(ApiUrls.getLogServerUrl(flowType), logInfo.toJsonString(context), "WoFlowNeedActive");
    }

    /**
     * Logs a reauthorization request under openType REQ_REAUTH. The type, response code, phone
     * number and id key go into ext1 to ext4, and the 3G flag goes into ext5. The same values are
     * also written to the debug log.
     */
    public static void sendReauthRequestLog(int flowType, Context context, int type, int resCode, String phoneNumber, String idKey) {
        if (flowType != 2 && flowType != 3) {
            return;
        }
        ProxyLogInfo logInfo = new ProxyLogInfo();
        logInfo.setClickEvent("woflow0024");
        logInfo.setReserved3("WoFlowReauth");
        logInfo.setOpenType("REQ_REAUTH");
        logInfo.setExt1(String.valueOf(type));
        logInfo.setExt2(String.valueOf(resCode));
        logInfo.setExt3(phoneNumber);
        logInfo.setExt4(idKey);
        boolean is3gNetWork = NetworkInfo2.is3gNetwork(context);
        logInfo.setExt5(is3gNetWork + "");
        LogUtils.logDebug("ProxyLogUtils", "type=" + type + ", resCode=" + resCode + ", phoneNumber=" + phoneNumber + ", idKey=" + idKey);
        SendLogStore.getInstance(context).sendLog(ApiUrls.getLogServerUrl(flowType), logInfo.toJsonString(context), "WoFlowReauth");
    }

    /**
     * Logs a reauthorization result with the same event code and tag as the request, but under
     * openType REQ_AUTH. It sets no ext5, so that key is sent as "".
     */
    public static void sendReauthResultLog(int flowType, Context context, String reauthType, int status, String des) {
        if (flowType != 2 && flowType != 3) {
            return;
        }
        ProxyLogInfo logInfo = new ProxyLogInfo();
        logInfo.setClickEvent("woflow0024");
        logInfo.setReserved3("WoFlowReauth");
        logInfo.setOpenType("REQ_AUTH");
        logInfo.setExt1(reauthType);
        logInfo.setExt2(status + "");
        logInfo.setExt3(des);
        LogUtils.logDebug("ProxyLogUtils", "status=" + status + ", des=" + des + ", result=" + reauthType);
        SendLogStore.getInstance(context).sendLog(ApiUrls.getLogServerUrl(flowType), logInfo.toJsonString(context), "WoFlowReauth");
    }
}
