package com.cydezo.biz.core.model2;

/** Posted when the lucky gift state changed. */
public class LuckyGiftEvent {
}
