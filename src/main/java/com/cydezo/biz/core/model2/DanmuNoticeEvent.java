package com.cydezo.biz.core.model2;

/** A notice for the live room danmu. */
public class DanmuNoticeEvent {
}
