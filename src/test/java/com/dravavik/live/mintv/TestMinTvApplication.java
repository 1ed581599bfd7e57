package com.dravavik.live.mintv;

import java.io.IOException;
import java.lang.reflect.Field;

import com.cydezo.lib.util.ClickGuard;

import stubs.server.AppServer;

/**
 * The app's own application, with the server replacement started first (robolectric.properties
 * names it), so that every test's app reaches it through the setting unless the test points the
 * setting at a server of its own. ARouter keeps the application it was first started with (one per
 * process on Android); each test has its own, so it is handed the new one. The tap guard's last tap
 * is forgotten too, as in a new process: each test's clock starts again.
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
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
            Field lastClick = ClickGuard.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
