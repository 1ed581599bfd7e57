package com.dravavik.live.mintv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.util.PrefsUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;

import la.shanggou.live.socket.SocketManager;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.engine.EventDispatcher;
import tv.fennevel.analytics.f.LifecycleTracker;

import stubs.server.AppServer;

/**
 * The app's own application, with the server replacement started first (robolectric.properties
 * names it), so that every test's app reaches it through the setting. Robolectric loads the server
 * once in each of its sandboxes (one per graphics mode) while the setting is one for the JVM: it is
 * pointed at this sandbox's server each time, the one the test's AppServer.start() finds. ARouter
 * keeps the application it was first started with (one per process on Android); each test has its
 * own, so it is handed the new one. The tap guard's last tap
 * is forgotten too, as in a new process: each test's clock starts again. When a test ends, the
 * windows of its pages are taken down, as the end of a process does, so that no page of one test
 * lays itself out in the next, the server's answers still on their way are let arrive, so that
 * none reaches the next test's pages, and the event buses, the local broadcasts (with the pages' receivers), the
 * analytics (with the room it saw last, the pages it tracks and the events still queued), the float window (with
 * the page it shows in), the preferences kept in memory, the pages' chat packet handlers and the room's queued
 * cash packets are dropped; the chat link is closed, so the gateway takes the user out of his room.
 */
public class TestMinTvApplication extends MinTvApplication {
    private final List<Activity> alive = new ArrayList<>();

    @Override
    public void onCreate() {
        try {
            AppServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                alive.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                alive.remove(activity);
            }
        });
    }

    @Override
    public void onTerminate() {
        for (Activity activity : alive) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        try {
            AppServer.awaitQuiet();
            for (Field singleton : new Field[] {EventBus.class.getDeclaredField("defaultInstance"),
                    BaseApplication.class.getDeclaredField("eventBus"), Analytics.class.getDeclaredField("instance"),
                    LifecycleTracker.class.getDeclaredField("instance"), EventDispatcher.class.getDeclaredField("INSTANCE"),
                    LiveFloatWindowController.class.getDeclaredField("instance"),
                    LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
                singleton.setAccessible(true);
                singleton.set(null, null);
            }
            Field prefs = PrefsUtil.class.getDeclaredField("INSTANCES");
            prefs.setAccessible(true);
            ((Map<?, ?>) prefs.get(null)).clear();
            Field handlers = SocketThreadController.class.getDeclaredField("handlersByTarget");
            handlers.setAccessible(true);
            for (Object page : new ArrayList<>(((Map<?, ?>) handlers.get(SocketThreadController.getInstance())).keySet())) {
                SocketThreadController.getInstance().removeHandler(page);
            }
            RedPacketConfigManager.getInstance().clearCashPackets();
            SocketManager.getInstance().disconnect();
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
