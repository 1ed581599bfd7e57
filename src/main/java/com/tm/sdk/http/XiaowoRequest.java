package com.tm.sdk.http;

/**
 * A request to the carrier's sign-in (type 1 auth, 2 re-auth, 3 page url list) with the
 * order's app id, key and token.
 */
public class XiaowoRequest {
    public final int type;
    public final String appId;
    public final String appKey;
    public final String token;
    public final String sign;

    public XiaowoRequest(int type, String appId, String appKey, String token) {
        this(type, appId, appKey, token, "");
    }

    public XiaowoRequest(int type, String appId, String appKey, String token, String sign) {
        this.type = type;
        this.appId = appId;
        this.appKey = appKey;
        this.token = token;
        this.sign = sign;
    }
}
