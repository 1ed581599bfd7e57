// Stand-in for the Geetest captcha SDK (com.geetest.sdk): the captcha's settings and the app's api1 answer.
package com.geetest.sdk;

import org.json.JSONObject;

public class GT3ConfigBean {
    private int pattern;
    private boolean debug;
    private boolean canceledOnTouchOutside;
    private String lang;
    private int timeout;
    private int webviewTimeout;
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setPattern(int pattern) { this.pattern = pattern; }
    public int getPattern() { return pattern; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) { this.canceledOnTouchOutside = canceledOnTouchOutside; }
    public void setLang(String lang) { this.lang = lang; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setWebviewTimeout(int webviewTimeout) { this.webviewTimeout = webviewTimeout; }
    public void setListener(GT3Listener listener) { this.listener = listener; }
    public GT3Listener getListener() { return listener; }
    public void setApi1Json(JSONObject api1Json) { this.api1Json = api1Json; }
    public JSONObject getApi1Json() { return api1Json; }
}
