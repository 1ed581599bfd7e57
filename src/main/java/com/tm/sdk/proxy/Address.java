/*
 * Keeps the local proxy's host and port as given and turns them into a socket address.
 */
package com.tm.sdk.proxy;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/** Host and port of the local proxy. */
public class Address {
    private final String host;
    private final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public SocketAddress toSocketAddress() {
        // InetSocketAddress tries to resolve the host name here, which may block on a lookup.
        return new InetSocketAddress(host, port);
    }
}
