/*
 * Receives the reply to the can-order-info request and reports it to the owner through
 * handleOrderInfo, tagged with the original request time. A success passes the JSON "data" array
 * as text. An empty body, a network error, a non-"0" code or a parse error each pass an empty
 * string. Every outcome that gets past its logging makes exactly one handleOrderInfo call.
 */
package app.auth;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.send.LogUtils;
import net.rentarex.RequestListener;

class CanOrderInfoCallback implements RequestListener {
    final AuthControl owner;
    final long requestTime;

    CanOrderInfoCallback(AuthControl owner, long requestTime) {
        this.owner = owner;
        this.requestTime = requestTime;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        LogUtils.logError(owner.logTag, "5.3，--#getProvinceCanOrderInfo,get can order info response on error");
        owner.handleOrderInfo(requestTime, "");
    }

    @Override
    public void onSuccess(String str) {
        String resStr;
        if (TextUtils.isEmpty(str)) {
            LogUtils.logError(owner.logTag, "5.1、--#getProvinceCanOrderInfo()，get can order info response FAILED");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // Only resultcode "0" counts as success. getString throws JSONException when the
                // key is absent, and that lands in the catch.
                if (jsonObject.getString("resultcode").equals("0")) {
                    // getJSONArray throws if data is missing or is not an array, which also falls
                    // through to the empty-string report.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    resStr = jsonArray.toString();
                    LogUtils.logDebug(owner.logTag, "--#getProvinceCanOrderInfo ok-----data=" + resStr);
                    LogUtils.logInfo(owner.logTag, "-----------5、#getProvinceCanOrderInfo-ok---end----------------------");
                } else {
                    resStr = "";
                }
                // This runs for both a success and a rejected code. The return skips the fallback
                // at the end, so the owner is notified only once.
                owner.handleOrderInfo(requestTime, resStr);
                return;
            } catch (JSONException e) {
                LogUtils.logError(owner.logTag, "5.2，--#getProvinceCanOrderInfo,get can order info response FAILED");
            }
        }
        // Fallback for an empty body or a JSON parse failure.
        owner.handleOrderInfo(requestTime, "");
    }
}
