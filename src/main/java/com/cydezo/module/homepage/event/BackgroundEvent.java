package com.cydezo.module.homepage.event;

/** Posted when the home list goes to the background. */
public class BackgroundEvent {
}
