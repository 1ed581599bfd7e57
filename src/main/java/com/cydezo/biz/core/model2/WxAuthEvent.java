package com.cydezo.biz.core.model2;

/** Posted when WeChat authorization ended: success or not. */
public class WxAuthEvent {
    public boolean success;

    public WxAuthEvent(boolean success) {
        this.success = success;
    }

    public WxAuthEvent() {
    }
}
