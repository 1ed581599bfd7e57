package com.cydezo.biz.core.model2;

/**
 * Posted after each answer of the app's start-up config (getMultiData).
 */
public class AccountChangeEvent {
}
