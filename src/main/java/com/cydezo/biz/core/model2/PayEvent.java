package com.cydezo.biz.core.model2;

/** Posted when a payment finished. */
public class PayEvent {
}
