package com.dravavik.live.friend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;


import account.UserInfoCache;
import la.shanggou.live.models.User;
import stubs.server.AppServer;
import stubs.server.Store;

/**
 * The app's start (AppRunner: application, splash, main page) and the ARouter navigation from the page
 * in front, a login on the server replacement, and a bounded wait.
 */
public final class Pages {
    private Pages() {
    }

    /** The server replacement the test application started. */
    public static AppServer server() throws java.io.IOException {
        return AppServer.start();
    }

    /** Starts the app as Android does and returns its main page. */
    public static Activity start(AppRunner runner) {
        Activity main = runner.start();
        assertTrue(String.valueOf(main), main instanceof HomepageActivity);
        return main;
    }

    /** Navigates from the page in front the way the app does and returns the page it opens. */
    public static Activity open(AppRunner runner, Postcard card) {
        card.navigation(runner.front());
        return runner.open(next(runner));
    }

    /** The next activity started, waiting in real time too: ARouter may navigate from its own thread. */
    public static Intent next(AppRunner runner) {
        for (int i = 0; i < 50; i++) {
            Intent next = runner.waitForNext(Duration.ofMillis(100));
            if (next != null) {
                return next;
            }
            sleep();
        }
        throw new AssertionError("no page opened after " + runner.front());
    }

    /** Makes a user on the server and logs the app in as that user. */
    public static Store.Account login(AppServer server) {
        return login(server, server.store.newAccount());
    }

    /** Logs the app in as the given user. */
    public static Store.Account login(AppServer server, Store.Account me) {
        LoginData login = new LoginData();
        login.userInfo = new User(me.uid, me.nickname);
        login.token = server.store.login(me);
        login.sid = login.token;
        UserInfoCache.onLogin(login);
        return me;
    }

    /** Runs the main looper until the condition holds, at most 5 s; then asserts it, showing what. */
    public static void waitFor(Supplier<Object> shown, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertTrue(String.valueOf(shown.get()), condition.getAsBoolean());
    }

    /** The texts shown under a view (e.g. a dialog's window, which AppRunner.texts() leaves out). */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.isShown() && view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
