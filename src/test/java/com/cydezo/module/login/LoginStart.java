package com.cydezo.module.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import stubs.server.AppServer;
import stubs.server.Store;

/** The app's start for the login, setting and money tests: splash, main page, then the app's routes. */
public final class LoginStart {
    private LoginStart() {
    }

    /** Starts the app as Android does (application, splash, main page) with the account logged in (or none). */
    public static AppRunner start(AppServer server, Store.Account account) throws Exception {
        UserInfoCache.logout();
        if (account != null) {
            LoginData login = new LoginData();
            User user = new User(account.uid, account.nickname);
            user.mobile = account.mobile;
            // bit 1 of authed: the mobile is bound (what the server's login answer says of such a user)
            user.authed = account.mobile == null ? 0 : 1;
            login.userInfo = user;
            login.token = server.store.login(account);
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
        for (int i = 0; i < 40; i++) {
            Intent next = runner.waitForNext(Duration.ofMillis(100));
            if (next != null) {
                return next;
            }
            Thread.sleep(30);
        }
        return null;
    }

    /** Runs the main looper and lets the server's real time pass until the condition holds, at most 5 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
