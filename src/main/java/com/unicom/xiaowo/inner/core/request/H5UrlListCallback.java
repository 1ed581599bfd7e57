/*
 * Handles the reply to the H5 list request made by CommReqManager.requestH5UrlsWithCallback. A
 * reply with rescode 0000 whose data array passes AuthControlUtils.checkH5UrlList is stored in
 * CommHelper for this sdkType, together with the current time. The stored list is then read back
 * through getCachedH5UrlList with channel as the phone number and reported as code 0 with the
 * formatted array. Every other outcome, including a request failure, reports code 1024 with an
 * empty array, and nothing is reported when listener is null.
 */
package com.unicom.xiaowo.inner.core.request;

import android.text.TextUtils;

import app.auth.AuthControlUtils;
import app.callback.ResultCallback;
import app.db.table.CommHelper;
import app.log.send.LogUtils;
import net.rentarex.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class H5UrlListCallback implements RequestListener {
    /**
     * Holds the phone number passed to requestH5UrlsWithCallback, which is used to fill the list
     * templates.
     */
    final String channel;
    final ResultCallback listener;
    final int sdkType;

    H5UrlListCallback(ResultCallback listener, int sdkType, String channel) {
        this.listener = listener;
        this.sdkType = sdkType;
        this.channel = channel;
    }

    @Override
    public void onSuccess(String result) {
        JSONArray resultArray = new JSONArray();
        if (TextUtils.isEmpty(result)) {
            LogUtils.logError("CommReqManager", "-#-----getH5UrlList response FAILED--");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // getString throws when rescode is missing; that lands in the catch below and
                // yields the 1024 result.
                String resCode = json.getString("rescode");
                LogUtils.logInfo("CommReqManager", "-#-----getH5UrlList ok-----resCode=" + resCode);
                if (resCode.equals("0000")) {
                    JSONArray h5Array = json.getJSONArray("data");
                    if (AuthControlUtils.checkH5UrlList(h5Array)) {
                        CommHelper.getInstance().setH5UrlList(this.sdkType, h5Array.toString());
                        // isH5UrlCacheValid measures the 7-day lifetime from this save time.
                        CommHelper.getInstance().setH5UrlListSaveTime(this.sdkType, System.currentTimeMillis());
                        // The result is the formatted copy of the cache, which can be shorter than
                        // data if formatting stops early.
                        resultArray = CommReqManager.getCachedH5UrlList(this.sdkType, this.channel);
                        if (this.listener != null) {
                            this.listener.onResult(0, resultArray.toString());
                            return;
                        }
                        return;
                    }
                    LogUtils.logDebug("CommReqManager", "-#-----getH5UrlList---error-result = " + json);
                } else {
                    LogUtils.logDebug("CommReqManager", "-#-----getH5UrlList--FAILED--resCode = " + resCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logDebug("CommReqManager", "--#----getH5UrlList response FAILED--");
            }
        }
        if (this.listener != null) {
            this.listener.onResult(1024, resultArray.toString());
        }
    }

    @Override
    public void onFailure(Exception ex) {
        LogUtils.logError("CommReqManager", "-#--get url list response on error");
        ex.printStackTrace();
        JSONArray resultArray = new JSONArray();
        if (this.listener != null) {
            this.listener.onResult(1024, resultArray.toString());
        }
    }
}
