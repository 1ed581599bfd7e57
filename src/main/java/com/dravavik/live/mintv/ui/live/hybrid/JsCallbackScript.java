package com.dravavik.live.mintv.ui.live.hybrid;

public class JsCallbackScript {

    public static final String jsTemplate = "javascript:onNativeMessage('%s', '%s');";

    public static String buildCallScript(String type, String data) {

        return String.format(jsTemplate, type, data);
    }
}
