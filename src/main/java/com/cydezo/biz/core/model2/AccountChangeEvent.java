package com.cydezo.biz.core.model2;

/**
 * Posted when the config of the signed-in account has changed.
 */
public class AccountChangeEvent {
}
