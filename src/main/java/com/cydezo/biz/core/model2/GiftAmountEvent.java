package com.cydezo.biz.core.model2;

/** Posted when the gift amount changed. */
public class GiftAmountEvent {
}
