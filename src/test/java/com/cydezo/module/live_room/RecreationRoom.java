package com.cydezo.module.live_room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import stubs.server.AppServer;
import stubs.server.Store;

/** The way to a live room for the gift, lotto, guess and recreation tests: start, main page, then the room's route. */
public final class RecreationRoom {
    private RecreationRoom() {
    }

    /** A new user with that many diamonds, logged in (the start of the app does not log in by itself). */
    public static Store.Account login(AppServer server, long diamonds) throws Exception {
        UserInfoCache.logout();
        Store.Account me = server.store.newAccount();
        me.nickname = "Viewer" + me.uid;
        me.diamond = diamonds;
        LoginData login = new LoginData();
        login.userInfo = new User(me.uid, me.nickname);
        login.token = server.store.login(me);
        login.sid = login.token;
        UserInfoCache.onLogin(login);
        return me;
    }

    /** Starts the app (splash, main page) and enters the live room of owid by the app's room route. */
    public static Activity enter(int owid) throws InterruptedException {
        AppRunner runner = new AppRunner();
        runner.start();
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            next = runner.waitForNext(Duration.ofMillis(100));
            if (next == null) {
                Thread.sleep(50);
            }
        }
        return runner.open(next);
    }

    /** Runs the main looper and lets real time pass (server, gateway) until the condition holds, at most 5 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
