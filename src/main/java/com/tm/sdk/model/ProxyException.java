/*
 * Checked error for a proxy backend that is not ready, e.g. used before initialization.
 */
package com.tm.sdk.model;

public class ProxyException extends Exception {
    public ProxyException(String message) {
        super(message);
    }
}
