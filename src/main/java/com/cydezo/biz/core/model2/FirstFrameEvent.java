package com.cydezo.biz.core.model2;

/** Posted when the player shows its first frame. */
public class FirstFrameEvent {
}
