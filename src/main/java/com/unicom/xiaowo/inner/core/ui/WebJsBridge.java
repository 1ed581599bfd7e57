/*
 * WebViewActivity attaches this object to its WebView under the name xiaowo; it turns results
 * reported by the page into a new authorization attempt and passes page-level requests to a
 * PageListener. reportResult takes the values as separate arguments, while handleJsCallback parses
 * them from a JSON string; both end in reAuthWithOrderType on the AuthControl instance for
 * sdkType. setListener must be called before closeWebPage or updatePageType, which use the
 * listener without a null check.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.AuthControl;
import app.log.send.LogUtils;

public class WebJsBridge {
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    private Context context;
    /**
     * The default 1 is always replaced by the constructor value; it picks the AuthControl instance
     * used by both result paths.
     */
    private int sdkType = 1;
    private PageListener listener;

    public WebJsBridge(Context context, int sdkType) {
        this.context = context;
        this.sdkType = sdkType;
    }

    /**
     * The pageType argument is not used; the listener simply closes the page.
     */
    public void closeWebPage(int pageType){
        listener.closePage();
    }

    public void reportResult(int orderType, int flowStatus, String phoneNumber, String idKey) {
        LogUtils.logDebug("WebViewLogic", "--111call WOSDKJsCallBack start..." + "type = " + orderType
                + " , resCode = " + flowStatus + " , phoneNumber = " + phoneNumber + " , idKey = " + idKey
                + ",mSdkType=" + sdkType);

        AuthControl.getExistingInstance(sdkType).reAuthWithOrderType(context, orderType, flowStatus, phoneNumber, idKey);
    }

    public void setListener(PageListener listener){
        this.listener = listener;
    }

    public void handleJsCallback(String info) {
        try {
            // Expects integer keys type and status and string keys phoneNum and orderid; a missing
            // key or malformed text throws JSONException, which is logged, and no re-auth call is
            // made.
            JSONObject jsonObject = new JSONObject(info);
            int orderType = jsonObject.getInt("type");
            int flowStatus = jsonObject.getInt("status");
            String phoneNumber = jsonObject.getString("phoneNum");
            String idKey = jsonObject.getString("orderid");

            LogUtils.logDebug("WebViewLogic", "--222call WOSDKJsCallBack start..." + "type = " + orderType
                + " , resCode = " + flowStatus + " , phoneNumber = " + phoneNumber + " , idKey = " + idKey
                + ",mSdkType=" + sdkType);

            AuthControl.getExistingInstance(sdkType).reAuthWithOrderType(context, orderType, flowStatus, phoneNumber, idKey);

        } catch (JSONException e) {
            LogUtils.logError("WebViewLogic", "WOSDKJsCallBack parserJson error " + e.getMessage());
        }
    }

    public void updatePageType(int pageType) {
        listener.updatePageType(pageType);
    }
}
