package com.cydezo.biz.core.model2;

/** A message for the live room activity. */
public class ActivityEvent {
}
