package com.cydezo.module.homepage.event;

/** Asks the index page to show its third tab. */
public class IndexMessageEvent {
}
