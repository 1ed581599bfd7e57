/*
 * Bridge data holding a user id and a follow value, both strings.
 */
package com.cydezo.biz_webview.bridge.business.model;

import androidx.annotation.Keep;

@Keep
public class FollowInfo {
    public String uid;
    public String follow;
}
