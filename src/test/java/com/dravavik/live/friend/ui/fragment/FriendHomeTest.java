package com.dravavik.live.friend.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.module.userpage.ApiServiceSY;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** The friend home (心动) tab: switched on by the server's yue_bai config, it shows the skill cards of users. */
@RunWith(RobolectricTestRunner.class)
public class FriendHomeTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void switchOff() throws Exception {
        Pages.serveSwitch(Pages.server(), "yue_bai", "0");
        AppConfigManager.getInstance().yueBaiEnabled = false;
        UserInfoCache.logout();
    }

    @Test
    public void theHeartTabShowsTheCardsOfUsersWithASkill() throws Exception {
        AppServer server = Pages.server();
        Pages.serveSwitch(server, "yue_bai", "1");
        // a singer posts a picture; the card shows her with her skill
        Store.Account singer = Pages.login(server);
        singer.nickname = "Heart singer";
        ApiFactory.create(com.dravavik.live.friend.api.ApiServiceSY.class)
                .addMySkill(3, "Ballads", "I sing", "", "").blockingFirst();
        ApiFactory.create(ApiServiceSY.class)
                .addDynamic("{\"content\":\"Come and listen\",\"type\":1,\"data\":[\"" + server.url() + "files/stage\"]}")
                .blockingFirst();

        Pages.login(server);
        Activity main = Pages.start(runner);
        ViewPager pages = main.findViewById(com.cydezo.module.homepage.R.id.vp_home);
        pages.setCurrentItem(2);
        assertEquals("心动", pages.getAdapter().getPageTitle(2));
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList(
                "Heart singer", "Come and listen", "Music~3元/小时")));
    }
}
