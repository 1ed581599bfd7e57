package com.dravavik.live.friend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.cydezo.biz.core.model2.AccountChangeEvent;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.login.activity.LoginActivity;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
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

    /** The handlers the server replacement serves its paths with, to wrap one, put it back or take it away. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, AppServer.Handler> handlers(AppServer server) throws ReflectiveOperationException {
        java.lang.reflect.Field field = AppServer.class.getDeclaredField("handlers");
        field.setAccessible(true);
        return (java.util.Map<String, AppServer.Handler>) field.get(server);
    }

    /** Seen once the start's config answer has been applied (AppConfigManager posts it then). */
    public static final class ConfigApplied {
        public volatile boolean seen;

        @Subscribe
        public void on(AccountChangeEvent event) {
            seen = true;
        }
    }

    /**
     * Starts the app as Android does and returns its main page. Once the start's config has arrived, the
     * app sends a user who is not logged in to the login page (its forced login); its back leads to the main page.
     */
    public static Activity start(AppRunner runner) {
        ConfigApplied config = new ConfigApplied();
        EventBus.getDefault().register(config);
        try {
            runner.start();
            waitFor(runner::texts, () -> config.seen);
        } finally {
            EventBus.getDefault().unregister(config);
        }
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (login != null && LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            runner.open(runner.waitForNext(Duration.ofMillis(100)));
        }
        Activity main = runner.front() instanceof LoginActivity ? runner.back() : runner.front();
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

    /** Serves one of the app's switches (the config's Store.SWITCHES) with the value from the next start on. */
    public static void serveSwitch(AppServer server, String key, String value) {
        JsonArray switches = server.store.udata.get(Store.SWITCHES).deepCopy();
        JsonObject entry = new JsonObject();
        entry.addProperty("key_word", key);
        entry.addProperty("value", value);
        // the last entry of a key counts
        switches.add(entry);
        server.store.udata.put(Store.SWITCHES, switches);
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

    /**
     * Starts the app as Android does with the user logged in as the server describes him (user/info, with
     * his mobile, balance and noble), or with nobody logged in (null); returns the runner on the main page.
     */
    public static AppRunner start(AppServer server, Store.Account me) {
        UserInfoCache.logout();
        if (me != null) {
            LoginData login = new LoginData();
            login.token = server.store.login(me);
            login.sid = login.token;
            login.userInfo = new Gson().fromJson(JsonParser.parseString(call(server, login.token, "user/info", ""))
                    .getAsJsonObject().get("data"), User.class);
            UserInfoCache.onLogin(login);
        }
        AppRunner runner = new AppRunner();
        start(runner);
        return runner;
    }

    /** Calls the server as the user's session would (a form POST on 127.0.0.1) and returns its answer. */
    public static String call(AppServer server, Store.Account me, String path, String form) {
        return call(server, server.store.login(me), path, form);
    }

    private static String call(AppServer server, String token, String path, String form) {
        try {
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
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper and lets real time pass as long as waitFor waits at most: for what must not come. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** The text of the page's text view of the given id. */
    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Types the text into the page's field of the given id. */
    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The shown text view under the view whose text is the given one, or null. */
    public static TextView text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Touches the view (down, then up 50 ms later) and runs what the touch posted, as a finger's tap does. */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first fragment of the type in the page's fragment tree that is added and has its view, or null. */
    public static <T extends Fragment> T fragment(Activity page, Class<T> type) {
        return fragment(((FragmentActivity) page).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
            T inner = fragment(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The first view of the type under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the room in the home list, gives it window focus as Android does once the room shows, and waits for its
     * chat link (the user among the gateway's members of the room); returns the room.
     */
    public static Activity enter(AppRunner runner, AppServer server, Store.Account me, Store.Room live) {
        Activity room = tap(runner, live.title);
        room.onWindowFocusChanged(true);
        waitFor(runner::texts, () -> server.gateway.members(live.owid).contains(me.uid));
        // the room takes the gateway's pushes once its info is in (it shows the anchor's number then)
        waitFor(runner::texts, () -> runner.texts().contains("星河号 " + live.owid));
        return room;
    }

    /** Taps the shown view holding the text on the page in front (once shown) and returns the page it opens. */
    public static Activity tap(AppRunner runner, String text) {
        waitFor(runner::texts, () -> text(runner.front().getWindow().getDecorView(), text) != null);
        View view = text(runner.front().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return runner.open(next(runner));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
