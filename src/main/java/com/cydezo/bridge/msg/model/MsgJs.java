package com.cydezo.bridge.msg.model;

/**
 * A message from the page: a request to a native handler or an answer to a native call.
 */
public abstract class MsgJs {
}
