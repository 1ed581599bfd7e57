/*
 * Exercises the search page reached from the main page's search icon, with a stub AppServer
 * started once and stopped after the class. The search helper types a word and fires the keyboard
 * search action. It then polls in real time until a result row appears or about 3 s pass, and
 * returns the page either way. The tests check the texts listed, the live-room intent a result
 * opens, a second search on the same page, and a word with no match.
 */
package com.cydezo.module.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydezo.module.search.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.AppServer;

/** Search: a typed word is searched on the server, the anchors found are listed and one opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {
    /**
     * Shared by all tests and stopped in stopServer.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Opens search from the main page, submits word and returns the search page, found or not.
     */
    private static Activity search(AppRunner runner, String word) throws Exception {
        // the main page's search icon
        Pages.start(runner).findViewById(com.cydezo.module.homepage.R.id.iv_search).performClick();
        Activity page = runner.open(Pages.next(runner));
        assertTrue(page instanceof SearchActivity2);
        EditText input = page.findViewById(R.id.et_search_title);
        input.setText(word);
        // IME_ACTION_SEARCH stands for pressing the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the answer comes from the server on another thread: let real time pass, at most 3 s
        for (int i = 0; i < 30 && page.findViewById(R.id.ll_txt_context) == null; i++) {
            // Each round lets the runner process queued work, then sleeps so the server thread can
            // answer. Thirty rounds of 100 ms sleep bound the wait to about 3 s, plus the waits
            // themselves.
            runner.waitForNext(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Returned whether or not a row appeared; callers assert on what is shown.
        return page;
    }

    @Test
    public void typedWordListsTheAnchorsFoundAndOpensOne() throws Exception {
        // Built without a Store account; the helper starts it.
        AppRunner runner = new AppRunner();
        search(runner, "anchor 2");
        // The full list of texts is the failure message, to show what was listed instead.
        assertTrue(runner.texts().toString(), runner.texts().contains("Anchor 2"));
        // A search for anchor 2 must not also list Anchor 1.
        assertTrue(!runner.texts().contains("Anchor 1"));

        View name = runner.front().getWindow().getDecorView().findViewById(R.id.ll_txt_context);
        assertNotNull(name);
        name.performClick();
        Intent room = Pages.next(runner);
        assertNotNull(room);
        // a live anchor opens the live room on that anchor
        assertEquals("com.cydezo.module.live_room.activity.RecreationLiveActivity", room.getComponent().getClassName());
        // The anchor found for anchor 2 is expected to have uid 10002; 0 is only the default when
        // the extra is absent.
        assertEquals(10002, room.getIntExtra("anchorUid", 0));
    }

    @Test
    public void secondSearchOnThePageListsItsOwnAnchors() throws Exception {
        AppRunner runner = new AppRunner();
        Activity page = search(runner, "anchor 2");
        EditText input = page.findViewById(R.id.et_search_title);
        input.setText("anchor 3");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the user tab's list is the new word's
        View users = Pages.fragment(page, com.cydezo.module.search.ui.fragment.AnchorFragment.class).getView();
        // Only the AnchorFragment's own view is read, so texts on other tabs do not count, and the
        // wait lasts until the server's answer for anchor 3 is listed.
        Pages.waitFor(runner::texts, () -> Pages.texts(users).contains("Anchor 3"));
        assertTrue(!Pages.texts(users).contains("Anchor 2"));
    }

    @Test
    public void wordWithoutMatchShowsNoResults() throws Exception {
        AppRunner runner = new AppRunner();
        Activity page = search(runner, "zzz-nobody");
        // No listed text may start with Anchor, and no result row may exist.
        assertTrue(runner.texts().stream().noneMatch(t -> t.startsWith("Anchor")));
        assertTrue(page.findViewById(R.id.ll_txt_context) == null);
    }
}
