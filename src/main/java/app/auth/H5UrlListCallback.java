/*
 * Handles the reply to the H5 URL list request. When rescode is "0000" and the list passes
 * AuthControlUtils.checkH5UrlList, the list and its save time are stored per sdkType and the flow
 * goes on to owner.checkImsi. A readable reply with a wrong code, or a rejected list, ends with
 * status 1024. A network error, an empty body or unparseable JSON calls retryH5UrlRequest instead.
 */
package app.auth;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.table.CommHelper;
import app.log.send.LogUtils;
import net.rentarex.RequestListener;

class H5UrlListCallback implements RequestListener {
    final AuthControl owner;
    final long requestTime;

    H5UrlListCallback(AuthControl owner, long requestTime) {
        this.owner = owner;
        this.requestTime = requestTime;
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.logError(owner.logTag, "-#--get url list response on error");
        e.printStackTrace();
        owner.retryH5UrlRequest(requestTime);
    }

    @Override
    public void onSuccess(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                String resCode = jsonObject.getString("rescode");
                LogUtils.logInfo(owner.logTag, "-#-----getH5UrlList ok-----resCode=" + resCode);
                if (resCode.equals("0000")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // When the check returns false, control falls to the 1024 report, not to a
                    // retry.
                    if (AuthControlUtils.checkH5UrlList(jsonArray)) {
                        LogUtils.logDebug(owner.logTag, "-#--save-ok--getH5UrlList =" + jsonArray.toString());
                        CommHelper.getInstance().setH5UrlList(owner.sdkType, jsonArray.toString());
                        // The save time is stored next to the list in milliseconds since the
                        // epoch, from System.currentTimeMillis.
                        CommHelper.getInstance().setH5UrlListSaveTime(owner.sdkType, System.currentTimeMillis());
                        owner.checkImsi(requestTime);
                        return;
                    }
                    LogUtils.logDebug(owner.logTag, "-#-----getH5UrlList---error-result = " + jsonObject);
                } else {
                    LogUtils.logDebug(owner.logTag, "-#-----getH5UrlList--FAILED--resCode = " + resCode);
                }
                // Shared exit for a wrong rescode or a rejected list. Unlike the retry paths,
                // these are treated as a final answer.
                owner.sendStatusChange(requestTime, 1024, "获取h5url地址失败");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logDebug(owner.logTag, "--#----getH5UrlList response FAILED--");
            }
        } else {
            LogUtils.logError(owner.logTag, "-#-----getH5UrlList response FAILED--");
        }
        // Reached on an empty body or a JSONException, including a missing rescode or data key.
        owner.retryH5UrlRequest(requestTime);
    }
}
