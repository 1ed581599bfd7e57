package com.cydezo.biz.widget.danmu;

/** Names the danmaku (bullet comment) drawing code in logs. */
public final class DanmuConfig {
    private DanmuConfig() {
    }
}
