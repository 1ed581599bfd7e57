/*
 * Empty marker event: posting it is the whole message.
 */
package com.cydezo.module.homepage.event;

public class RecommendTabEvent {
}
