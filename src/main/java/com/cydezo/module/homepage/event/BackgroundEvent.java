package com.cydezo.module.homepage.event;

/** Posted when a refresh of the recommend list has ended, loaded or failed. */
public class BackgroundEvent {
}
