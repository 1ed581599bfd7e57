package com.cydezo.bridge.msg.model;

/**
 * A message to the page: a request to a page handler or an answer to a page call.
 */
public abstract class MsgNative {
}
