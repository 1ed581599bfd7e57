package com.tm.sdk.model;

/** The proxy connection: none while no proxy core runs. */
public class ConnectionInfo {
    public boolean isConnected() {
        return false;
    }
}
