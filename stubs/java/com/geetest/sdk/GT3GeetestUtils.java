// Stand-in for the Geetest captcha SDK (com.geetest.sdk): shows no captcha; the challenge from api1 comes back as the dialog's result, so the app's own server decides in api2.
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONObject;

public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    /** The custom flow starts with the button: the app then asks its server for api1. */
    public void startCustomFlow() {
        if (config != null && config.getListener() != null) {
            config.getListener().onButtonClick();
        }
    }

    public void getGeetest() {
        if (config == null || config.getListener() == null) {
            return;
        }
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        if (api1 == null || api1.optInt("success", 1) == 0 && api1.optString("challenge").isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "api1 result missing"));
            return;
        }
        listener.onDialogReady("");
        try {
            String challenge = api1.optString("challenge");
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", "");
            result.put("geetest_seccode", "");
            listener.onDialogResult(result.toString());
        } catch (Exception e) {
            listener.onFailed(new GT3ErrorBean("-2", String.valueOf(e.getMessage())));
        }
    }

    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void destory() {
        config = null;
    }
}
