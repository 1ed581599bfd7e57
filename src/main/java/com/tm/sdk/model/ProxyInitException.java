package com.tm.sdk.model;

/** The proxy core could not start; the code tells why. */
public class ProxyInitException extends Exception {
    private final int errorCode;

    public ProxyInitException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
