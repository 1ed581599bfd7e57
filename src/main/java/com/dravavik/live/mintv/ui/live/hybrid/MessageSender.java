/*
 * Callback that receives a single outgoing message string.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

public interface MessageSender {
    void send(String message);
}
