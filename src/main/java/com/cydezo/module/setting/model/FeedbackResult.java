package com.cydezo.module.setting.model;

/**
 * Reply of the feedback endpoint: code 200 on success, otherwise error holds the reason.
 */
public class FeedbackResult {
    public int code;
    public String error;
}
