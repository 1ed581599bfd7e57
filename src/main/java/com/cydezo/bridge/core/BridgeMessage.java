package com.cydezo.bridge.core;

/**
 * One call from the page as handed to a dispatcher method: its data and the callback to answer
 * (fields in {@link com.cydezo.bridge.message.BridgeMessage}).
 */
public class BridgeMessage<T> extends com.cydezo.bridge.message.BridgeMessage<T> {
}
