/*
 * Drives the main page's "me" tab under Robolectric against the test server. Each test logs a user
 * in or out, starts the app through Pages.start, taps the bottom bar's me tab, then taps entries
 * and checks the class name of the activity intent that follows. openMeTab finds the MineFragment
 * among the main activity's fragments and asserts that it is visible. tap polls the shared runner
 * for the next intent. Tests that log in log out in a finally block, so no cached user reaches the
 * next test.
 */
package com.dravavik.live.mintv.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.module.awesome.activity.MyNobleActivity;
import com.cydezo.module.h5.VerAdsWebActivity;
import com.cydezo.module.login.activity.LoginActivity;
import com.cydezo.module.setting.activity.NewMySettingActivity;
import com.cydezo.module.userpage.activity.MyFansActivity;
import com.cydezo.module.userpage.activity.MyFollowActivity;
import com.cydezo.module.userpage.activity.ProfileEditActivity;
import com.cydezo.module.userpage.activity.UserDataEntryActivity;
import com.cydezo.module.userpage.activity.UserPageActivity;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.R;

import java.time.Duration;

import account.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;
import stubs.server.Store;

/** The "me" tab of the main page: opened from the bottom bar, each entry opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own runner and its
     * own opened pages.
     */
    private final AppRunner runner = new AppRunner();

    /** The app's start, then a tap on the bottom bar's "me" tab. */
    private MineFragment openMeTab() {
        Activity main = Pages.start(runner);
        main.findViewById(com.cydezo.module.homepage.R.id.ll_tab_me).performClick();
        // Lets the tab switch settle; any intent returned here is not used.
        runner.waitForNext(Duration.ofMillis(300));
        // orElse(null) lets the assertNotNull below report a missing fragment as a plain failure.
        MineFragment mine = (MineFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().orElse(null);
        assertNotNull(mine);
        assertTrue(mine.isVisible());
        return mine;
    }

    /** Taps the entry and returns the activity class it starts (ARouter may navigate from its own thread). */
    private String tap(MineFragment mine, int id) throws InterruptedException {
        mine.getView().findViewById(id).performClick();
        // Polls up to 30 times, each time a 100 ms wait plus a 50 ms sleep, about 4.5 s in all,
        // because navigation can come from another thread; null means the tap started nothing in
        // that time.
        for (int i = 0; i < 30; i++) {
            Intent next = runner.waitForNext(Duration.ofMillis(100));
            if (next != null) {
                // Only the first intent after the tap counts, and its class name is compared with
                // Class.getName() in the tests.
                return next.getComponent().getClassName();
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theEntriesOfTheMeTabOpenTheirPages() throws Exception {
        AppServer server = AppServer.start();
        try {
            Pages.login(server);
            MineFragment mine = openMeTab();
            assertEquals(NewMySettingActivity.class.getName(), tap(mine, R.id.layout_me_setting));
            assertEquals(MyFansActivity.class.getName(), tap(mine, R.id.layout_my_fans));
            assertEquals(MyFollowActivity.class.getName(), tap(mine, R.id.layout_my_follows));
            assertEquals(UserPageActivity.class.getName(), tap(mine, R.id.layout_my_user_info));
            assertEquals(ProfileEditActivity.class.getName(), tap(mine, R.id.ib_edit_userinfo));
            assertEquals(VerAdsWebActivity.class.getName(), tap(mine, R.id.layout_me_level));
        } finally {
            // In finally, so a failed assertion still leaves nobody logged in for the next test.
            UserInfoCache.logout();
        }
    }

    /** The server's switches turn the noble, VIP, number store and task centre entries on; each opens its page. */
    @Test
    public void theMeTabListsItsActionEntriesWhichOpenTheirPages() throws Exception {
        // the list is built when the server answers x/task/beibei/isShow
        AppServer server = AppServer.start();
        try {
            // A fresh account gets 500 diamonds, and the wbuy call with weight 50, paid in
            // diamonds, runs before the login.
            Store.Account me = server.store.newAccount();
            me.diamond = 500;
            Pages.call(server, me, "user/noble/wbuy", "weight=50&channel=diamond");
            Pages.login(server, me);
            MineFragment mine = openMeTab();
            // Waits for this label as the sign that the server's answer has built the list.
            Pages.waitFor(() -> Pages.texts(mine.getView()), () -> Pages.text(mine.getView(), "真爱勋章") != null);
            assertNotNull(Pages.text(mine.getView(), "我的坐骑"));
            // Each row holds the label, the expected activity class and a text that the intent's
            // "web" extra must contain. The noble row's "" is contained in every string, even in
            // "null" from String.valueOf on a missing extra, so only its class is checked.
            String[][] entries = {{"我的贵族", MyNobleActivity.class.getName(), ""}, {"VIP会员", VerAdsWebActivity.class.getName(), "vip.html"},
                    {"靓号商城", VerAdsWebActivity.class.getName(), "lianghao.html"},
                    {"任务中心", VerAdsWebActivity.class.getName(), StrategyUrls.ActivityUrls.COIN_TASK_URL}};
            for (String[] entry : entries) {
                Pages.waitFor(() -> Pages.texts(mine.getView()), () -> Pages.text(mine.getView(), entry[0]) != null);
                View item = Pages.text(mine.getView(), entry[0]);
                // The label's own view need not hold the click listener, so the loop climbs to the
                // first parent that does.
                while (!item.hasOnClickListeners()) {
                    item = (View) item.getParent();
                }
                item.performClick();
                Intent page = Pages.next(runner);
                assertEquals(entry[0], entry[1], page.getComponent().getClassName());
                assertTrue(entry[0], String.valueOf(page.getStringExtra("web")).contains(entry[2]));
            }
        } finally {
            UserInfoCache.logout();
        }
    }

    /** With the skills switch on, a user who never applied taps the apply entry and gets the data entry page. */
    @Test
    public void theApplyEntryOpensTheDataEntryPage() throws Exception {
        AppServer server = AppServer.start();
        // Turned on before the login, and set back to "0" in finally, so later tests on the same
        // server see it off.
        Pages.serveSwitch(server, "my_skills", "1");
        try {
            // Fine location is granted beforehand, so the apply tap runs with the permission
            // already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Pages.login(server);
            MineFragment mine = openMeTab();
            Pages.waitFor(() -> Pages.texts(mine.getView()), () -> Pages.text(mine.getView(), "申请贝贝") != null);
            View item = Pages.text(mine.getView(), "申请贝贝");
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            item.performClick();
            assertEquals(UserDataEntryActivity.class.getName(), Pages.next(runner).getComponent().getClassName());
        } finally {
            Pages.serveSwitch(server, "my_skills", "0");
            UserInfoCache.logout();
        }
    }

    @Test
    public void entriesForAUserOpenTheLoginPageWhenNobodyIsLoggedIn() throws Exception {
        // Logs out first, so that no user cached from another test is counted.
        UserInfoCache.logout();
        MineFragment mine = openMeTab();
        // With nobody logged in, both the fans entry and the recharge entry lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(mine, R.id.layout_my_fans));
        assertEquals(LoginActivity.class.getName(), tap(mine, R.id.layout_me_recharge));
        // The settings page needs no login.
        assertEquals(NewMySettingActivity.class.getName(), tap(mine, R.id.layout_me_setting));
    }
}
