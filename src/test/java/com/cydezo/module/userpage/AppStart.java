package com.cydezo.module.userpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import stubs.server.AppServer;
import stubs.server.Store;

/** The app's start for the user page, medal/noble, guard and H5 tests: splash, main page, then a route. */
public final class AppStart {
    private AppStart() {
    }

    /** Starts the app as Android does (application, splash, main page) with the account logged in (or none). */
    public static AppRunner start(AppServer server, Store.Account account) throws Exception {
        UserInfoCache.logout();
        if (account != null) {
            // the session and the user info as the login answers them
            LoginData login = new LoginData();
            login.token = server.store.login(account);
            login.userInfo = new Gson().fromJson(JsonParser.parseString(call(server, login.token, "user/info", ""))
                    .getAsJsonObject().get("data"), User.class);
            login.sid = login.token;
            UserInfoCache.onLogin(login);
        }
        AppRunner runner = new AppRunner();
        runner.start();
        return runner;
    }

    /** Navigates along the route from the front page and opens the page it starts. */
    public static Activity open(AppRunner runner, Postcard route) throws InterruptedException {
        route.navigation(runner.front());
        return runner.open(next(runner));
    }

    /** The next activity started, waiting in real time too: ARouter hands navigation to its interceptor thread. */
    public static Intent next(AppRunner runner) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = runner.waitForNext(Duration.ofMillis(100));
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The shown text view of the page whose text is the given one, or null. */
    public static TextView text(Activity page, String text) {
        return text(page.getWindow().getDecorView(), text);
    }

    /** The shown text view under the view whose text is the given one, or null. */
    public static TextView text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls the server as the account's session would (a form POST on 127.0.0.1); returns the answer. */
    public static String call(AppServer server, Store.Account account, String path, String form) throws Exception {
        return call(server, server.store.login(account), path, form);
    }

    private static String call(AppServer server, String token, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setConnectTimeout(3000);
        http.setReadTimeout(3000);
        http.setDoOutput(true);
        http.setRequestProperty("token", token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A condition that may ask the server. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets the server's real time pass for a second, for answers nothing on the page shows. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and lets the server's real time pass until the condition holds, at most 5 s. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return holds(condition);
    }
}
