package com.cydezo.biz.core.event;

/** Posted when a noble rank was bought. */
public class NobleOpenSuccessEvent {
}
