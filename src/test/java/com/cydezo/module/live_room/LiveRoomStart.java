package com.cydezo.module.live_room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;


import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import stubs.server.AppServer;
import stubs.server.Store;

/** The way into a live room for the room tests: the app's start, then a room picked from the home list. */
public final class LiveRoomStart {
    private LiveRoomStart() {
    }

    /** A new viewer, logged in (the app's start does not log in by itself), and the app started to its main page. */
    public static Store.Account loginAndStart(AppServer server, AppRunner runner) throws Exception {
        UserInfoCache.logout();
        Store.Account me = server.store.newAccount();
        me.nickname = "Viewer" + me.uid;
        LoginData login = new LoginData();
        // the user as the server describes it, as the app's login answer carries it
        login.userInfo = new Gson().fromJson(JsonParser.parseString(get(server.url() + "public/user/info/" + me.uid))
                .getAsJsonObject().get("data"), User.class);
        login.token = server.store.login(me);
        login.sid = login.token;
        UserInfoCache.onLogin(login);
        runner.start();
        return me;
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the home list's card that shows the title, and opens the room it starts. */
    public static Activity enterFromHome(AppRunner runner, String title) throws InterruptedException {
        assertShown(waitFor(() -> find(runner.front().getWindow().getDecorView(), title) != null), title);
        View card = find(runner.front().getWindow().getDecorView(), title);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent next = null;
        // ARouter hands the navigation to its own thread: real time has to pass too
        for (int i = 0; i < 50 && next == null; i++) {
            next = runner.waitForNext(Duration.ofMillis(100));
            if (next == null) {
                Thread.sleep(50);
            }
        }
        Activity room = runner.open(next);
        // the window gets its focus once shown, as Android tells it: the room starts its player then
        room.onWindowFocusChanged(true);
        return room;
    }

    private static void assertShown(boolean shown, String title) {
        if (!shown) {
            throw new AssertionError("not on the home list: " + title);
        }
    }

    /** Runs the main looper and lets real time pass (server, gateway) until the condition holds, at most 5 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The first shown text view under root whose text is the given one. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
