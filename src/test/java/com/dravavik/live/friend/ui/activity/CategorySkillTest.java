/*
 * Checks the skill category list page against the stub server. A skill of config 2 is first added
 * for the logged-in account through the API. The list page, opened by its route, must then show
 * the category names, and a tap on the Games row must bring up the already-applied toast. The
 * server is made once per class; each test logs in and starts the runner before it and logs out
 * after.
 */
package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoCache;
import stubs.server.AppServer;
import tv.fennevel.api.impl.ApiFactory;

/** Category skills: the skills one can apply for, by category; one already applied for is refused. */
@RunWith(RobolectricTestRunner.class)
public class CategorySkillTest {
    /**
     * Shared by every test of the class and set once in startServer.
     */
    private static AppServer server;
    private final AppRunner runner = new AppRunner();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }

    @Before
    public void logIn() throws Exception {
        // Logging in before the runner starts means the app starts with the session already in
        // place.
        Pages.login(server);
        Pages.start(runner);
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    @Test
    public void listsTheCategorySkillsAndRefusesOneAlreadyApplied() {
        // The skill is added through the API, not the page, so the Games category (config 2) is
        // already applied for when the list loads.
        ApiFactory.create(ApiServiceSY.class).addMySkill(2, "Quick hands", "", "", "").blockingFirst();
        Activity page = Pages.open(runner, ARouter.getInstance().build("/friend/skilllist"));
        assertTrue(page instanceof CategorySkillActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList("All", "Chat", "Games", "Music")));

        RecyclerView list = page.findViewById(R.id.rcSkillListView);
        View games = null;
        // Only the rows the RecyclerView has laid out are scanned. If the Games row is not among
        // them, games stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            View name = item.findViewById(R.id.tvSkillNameView);
            if (name != null && "Games".equals(((android.widget.TextView) name).getText().toString())) {
                games = item;
            }
        }
        games.performClick();
        // The tap itself must be refused with this toast; waitFor polls until it is the latest one
        // shown.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "该技能已申请".equals(ShadowToast.getTextOfLatestToast()));
    }
}
