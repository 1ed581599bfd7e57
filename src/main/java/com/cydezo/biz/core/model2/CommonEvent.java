package com.cydezo.biz.core.model2;

/**
 * Posted when the common app config has been refreshed.
 */
public class CommonEvent {
}
