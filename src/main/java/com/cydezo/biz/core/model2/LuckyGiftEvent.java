package com.cydezo.biz.core.model2;

/** Posted when a recharge is paid, and when a lucky gift shows its multiple. */
public class LuckyGiftEvent {
}
