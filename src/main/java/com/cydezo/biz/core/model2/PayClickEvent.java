package com.cydezo.biz.core.model2;

/** Posted when a pay button was clicked. */
public class PayClickEvent {
}
