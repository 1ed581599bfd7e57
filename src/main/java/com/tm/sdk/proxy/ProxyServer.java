// Plain stand-in for the SDK's native local proxy server: there is none, so it never listens.
package com.tm.sdk.proxy;

public class ProxyServer {
    public boolean isListening() {
        return false;
    }
}
