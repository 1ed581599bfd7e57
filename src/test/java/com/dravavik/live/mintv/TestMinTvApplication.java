package com.dravavik.live.mintv;

import java.io.IOException;

import stubs.server.AppServer;

/**
 * The app's own application, with the server replacement started first (robolectric.properties
 * names it), so that every test's app reaches it through the setting unless the test points the
 * setting at a server of its own.
 */
public class TestMinTvApplication extends MinTvApplication {
    @Override
    public void onCreate() {
        if (System.getProperty(AppServer.SETTING) == null) {
            try {
                AppServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
