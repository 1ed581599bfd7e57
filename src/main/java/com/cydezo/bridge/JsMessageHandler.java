package com.cydezo.bridge;

/**
 * What the web view client tells the bridge: page loaded (send what waited) and a bridge URL from
 * the page.
 */
public interface JsMessageHandler {
    /** True while native calls still wait for the page to load. */
    boolean isReady();

    /** The page has loaded: sends the calls that waited for it. */
    void flushPending();

    /** A bridge URL the page navigated to, carrying one message. */
    void handleJsMessage(String message);
}
