package com.cydezo.biz.core.model2;

/** A message for the live room danmu. */
public class DanmuEvent {
}
