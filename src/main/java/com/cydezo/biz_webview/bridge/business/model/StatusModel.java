/*
 * Carries a single integer status code as a public field.
 */
package com.cydezo.biz_webview.bridge.business.model;

public class StatusModel {
    public int code;
}
