package com.cydezo.biz_webview;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.logger.Logger;

import account.UserInfoCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对webView 与h5交互的帮助类
 */

public class WebViewJsHelper {
    private static final String TAG = "WebViewLogicHelper";

    /**
     * Builds a `javascript:` URL that calls the page's `webviewWakeUp` with session data. When
     * logged in, uid, token and sid are concatenated onto an empty string, so a null value becomes
     * the text `null`. Example output:
     * `javascript:webviewWakeUp('{"uid":"42","token":"t","sid":"s"}')`. When logged out, the
     * argument is `{}`; when JSON building fails, it is an empty string.
     */
    public static String getLoginScript() {
        if (BaseApplication.getApplication().isLoggedIn()) {
            try {
                String script;
                JSONObject json = new JSONObject();
                json.putOpt("uid", "" + UserInfoCache.getUid());
                json.putOpt("token", "" + UserInfoCache.getTokenOrStored());
                json.putOpt("sid", "" + UserInfoCache.getSessionIdOrStored());
                script = json.toString();
                Logger.tagObject(TAG, (Object) ("WebViewTaskManager: getWebViewTask: TYPE_LOGIN"));
                Logger.tagObject("bridge", (Object) ("WebViewTaskManager: getWebViewTask: TYPE_LOGIN"));
                return "javascript:webviewWakeUp('" + script + "')";
            } catch (JSONException e) {
                e.printStackTrace();
                return "javascript:webviewWakeUp('')";
            }
        } else {
            return "javascript:webviewWakeUp('{}')";
        }
    }

    /**
     * Calls `webviewWakeUp` without any argument.
     */
    public static String getWakeUpScript() {
        return "javascript:webviewWakeUp()";
    }
}
