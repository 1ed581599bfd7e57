package com.cydezo.biz.core.event;

/** Posted when the chat mode of the room has changed. */
public class ChatModeEvent {
}
