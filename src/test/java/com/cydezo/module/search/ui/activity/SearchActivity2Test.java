package com.cydezo.module.search.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.search.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import account.UserInfoCache;

import stubs.server.AppServer;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiFactory;

/** Search: a typed word is searched on the server, the anchors found are listed and one opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void appStart() throws Exception {
        // ARouter keeps the first test's application in a static; each test has its own.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // What the app's start does before these pages (its start-up is out of the build).
        ApiFactory.init(new ApiGlobalConfig.ApiParams());
        UserInfoCache.init(RuntimeEnvironment.getApplication());
    }

    /** The next activity started, waiting in real time too: ARouter hands navigation to its interceptor thread. */
    static Intent next(AppRunner runner) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = runner.waitForNext(Duration.ofMillis(100));
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static Activity search(AppRunner runner, String word) throws Exception {
        ARouter.getInstance().build("/search/all").navigation();
        Activity page = runner.open(next(runner));
        assertTrue(page instanceof SearchActivity2);
        EditText input = page.findViewById(R.id.et_search_title);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the answer comes from the server on another thread: let real time pass, at most 3 s
        for (int i = 0; i < 30 && page.findViewById(R.id.ll_txt_context) == null; i++) {
            runner.waitForNext(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return page;
    }

    @Test
    public void typedWordListsTheAnchorsFoundAndOpensOne() throws Exception {
        AppRunner runner = new AppRunner();
        search(runner, "anchor 2");
        assertTrue(runner.texts().toString(), runner.texts().contains("Anchor 2"));
        assertTrue(!runner.texts().contains("Anchor 1"));

        View name = runner.front().getWindow().getDecorView().findViewById(R.id.ll_txt_context);
        assertNotNull(name);
        name.performClick();
        Intent room = next(runner);
        assertNotNull(room);
        System.out.println("search opened " + room + " " + room.getExtras());
    }

    @Test
    public void wordWithoutMatchShowsNoResults() throws Exception {
        AppRunner runner = new AppRunner();
        Activity page = search(runner, "zzz-nobody");
        assertTrue(runner.texts().stream().noneMatch(t -> t.startsWith("Anchor")));
        assertTrue(page.findViewById(R.id.ll_txt_context) == null);
    }
}
