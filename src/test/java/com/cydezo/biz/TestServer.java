package com.cydezo.biz;

import java.io.IOException;

import stubs.server.AppServer;

/**
 * One server replacement for all the biz tests of a run: the app reads its base URLs once, when
 * EnvironmentConfig is loaded, so a second server on another port would never be reached.
 */
public final class TestServer {
    private static AppServer server;

    private TestServer() {
    }

    public static synchronized AppServer get() throws IOException {
        if (server == null) {
            server = AppServer.start();
        }
        return server;
    }
}
