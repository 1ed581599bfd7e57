/*
 * Opens UserPageActivity under Robolectric for another user's uid and for one's own, on an
 * AppServer shared by the class. Data is seeded by server calls before Pages.start, so the page's
 * first load sees it. The first test taps the first child of the bottom_opeator bar and checks the
 * follow on both accounts in the Store. The second reaches the fans and follows lists by tapping
 * the parent of each label's text.
 */
package com.cydezo.module.userpage.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.userpage.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;

/** A user's page: the profile and dynamics from the server, following, the fans and follow lists. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    /**
     * Started once for the class; each test makes its own accounts in its store.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void otherUsersPageShowsProfileAndDynamicsAndFollows() throws Exception {
        Store.Account me = server.store.newAccount();
        Store.Account other = server.store.newAccount();
        other.nickname = "Paged User";
        // Posts a dynamic as the other user; the form is URL-encoded JSON with that content.
        Pages.call(server, other, "user/dynamic/add", "params=%7B%22content%22%3A%22hello%20from%20the%20page%22%7D");
        AppRunner runner = Pages.start(server, me);
        // Passing another user's uid opens his page rather than one's own.
        Activity page = Pages.open(runner, ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", other.uid));
        assertTrue(page instanceof UserPageActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("hello from the page"));
        assertTrue(runner.texts().toString(), runner.texts().contains("Paged User"));
        assertTrue(runner.texts().toString(), runner.texts().contains("hello from the page"));

        ((ViewGroup) page.findViewById(R.id.bottom_opeator)).getChildAt(0).performClick();
        // Waits for the server's store to record the follow, since the tap sends it
        // asynchronously.
        Pages.waitFor(runner::texts, () -> other.fans.contains(me.uid));
        assertTrue(other.fans.contains(me.uid));
        // A follow is kept on both sides: in the other's fans and in my follows.
        assertTrue(me.follows.contains(other.uid));
    }

    @Test
    public void ownPageOpensMyFansAndMyFollows() throws Exception {
        Store.Account me = server.store.newAccount();
        Store.Account fan = server.store.newAccount();
        fan.nickname = "My Fan";
        Store.Account idol = server.store.newAccount();
        idol.nickname = "My Idol";
        Pages.call(server, fan, "user/follow", "fuid=" + me.uid);
        Pages.call(server, me, "user/follow", "fuid=" + idol.uid);
        AppRunner runner = Pages.start(server, me);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", me.uid));
        // The labels appear only after the page's data has loaded.
        Pages.waitFor(runner::texts, () -> Pages.text(page.getWindow().getDecorView(), "粉丝") != null);

        ((View) Pages.text(page.getWindow().getDecorView(), "粉丝").getParent()).performClick();
        Activity fans = runner.open(Pages.next(runner));
        assertTrue(fans instanceof MyFansActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().stream().anyMatch(t -> t.contains("My Fan")));
        assertTrue(runner.texts().toString(), runner.texts().stream().anyMatch(t -> t.contains("My Fan")));

        // The fans list is closed before the follows label on the same page is tapped.
        fans.finish();
        ((View) Pages.text(page.getWindow().getDecorView(), "关注").getParent()).performClick();
        Activity follows = runner.open(Pages.next(runner));
        assertTrue(follows instanceof OtherFollowActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().stream().anyMatch(t -> t.contains("My Idol")));
        assertTrue(runner.texts().toString(), runner.texts().stream().anyMatch(t -> t.contains("My Idol")));
    }
}
