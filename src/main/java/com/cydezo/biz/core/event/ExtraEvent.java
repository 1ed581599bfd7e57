package com.cydezo.biz.core.event;

/** An extra message for the live room danmu list. */
public class ExtraEvent {
}
