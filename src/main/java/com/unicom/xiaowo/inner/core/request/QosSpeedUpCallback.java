/*
 * Second step of CommReqManager.requestQosSpeedUp. It receives the public-IP lookup reply,
 * completes and signs the QoS body built there, and posts it to the type-4 apply URL with the
 * caller's listener. params is the same JSONObject that requestQosSpeedUp built, and it is changed
 * in place.
 */
package com.unicom.xiaowo.inner.core.request;

import android.text.TextUtils;

import sdk.traffic.mobile.core.base.crypto.sign.SignUtils;
import app.log.send.LogUtils;
import net.rentarex.RequestListener;
import net.rentarex.RequestManager;

import com.unicom.xiaowo.inner.tools.qos.QosData;

import org.json.JSONException;
import org.json.JSONObject;

final class QosSpeedUpCallback implements RequestListener {
    final RequestListener callback;
    final JSONObject params;
    final RequestManager requester;
    final QosData userInfo;

    QosSpeedUpCallback(JSONObject params, QosData userInfo, RequestManager requester, RequestListener callback) {
        this.params = params;
        this.userInfo = userInfo;
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // An empty reply, or one that fails to parse, still leads to the apply request, but
        // without userPublicIp and without sign.
        if (!TextUtils.isEmpty(result)) {
            try {
                LogUtils.logMessage("getLocalIpAddress, response:" + result);
                JSONObject resultStr = new JSONObject(result);
                JSONObject data = resultStr.getJSONObject("data");
                String userPublicIp = data.optString("");
                this.params.put("userPublicIp", userPublicIp);
                // The signature covers the body text with userPublicIp already added and uses the
                // stored client secret key.
                this.params.put("sign", SignUtils.sign(this.params.toString(), this.userInfo.getClientSecretKey()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.requester.requestRaw(ApiUrls.getQosApplyUrl(4), "POST", this.params.toString(), this.callback, "applyQosSpeedUp");
    }

    @Override
    public void onFailure(Exception ex) {
        // A failed lookup skips the apply request and hands the error to the caller.
        this.callback.onFailure(ex);
    }
}
