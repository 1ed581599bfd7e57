package com.cydezo.biz.core.model2;

/** Posted when the app state shown in pages must be reloaded. */
public class AppEvent {
}
