package com.cydezo.module.homepage.event;

/** Asks the home page to switch to its index tab. */
public class GotoIndexEvent {
}
