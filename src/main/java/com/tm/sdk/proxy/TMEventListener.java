package com.tm.sdk.proxy;

/**
 * Listener slot for the SDK's events (kept by Proxy; the SDK raises none of its own).
 */
public interface TMEventListener {
}
