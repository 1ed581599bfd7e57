package com.cydezo.biz.core.model2;

/** Posted when a page goes to the background. */
public class PauseEvent {
}
