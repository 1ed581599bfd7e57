package com.cydezo.biz.core.event;

/** Posted when a mobile number has been bound. */
public class MobileBoundEvent {
}
