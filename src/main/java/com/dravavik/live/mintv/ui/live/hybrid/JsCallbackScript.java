/*
 * Builds a javascript: URL that calls the page's onNativeMessage with type and data as JSON-quoted
 * strings.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

import org.json.JSONObject;

public class JsCallbackScript {

    public static final String jsTemplate = "javascript:onNativeMessage(%s, %s);";

    public static String buildCallScript(String type, String data) {

        return String.format(jsTemplate, JSONObject.quote(type), JSONObject.quote(data));
    }
}
