package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import account.UserInfoCache;
import stubs.server.AppServer;
import tv.fennevel.api.impl.ApiFactory;

/** My skills: the list from the server, its summary, switching a skill on. */
@RunWith(RobolectricTestRunner.class)
public class MySkillTest {
    private static AppServer server;
    private final AppRunner runner = new AppRunner();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }

    @Before
    public void logIn() throws Exception {
        Pages.login(server);
        Pages.start(runner);
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    @Test
    public void addedSkillIsListedAndSwitchedOn() {
        ApiFactory.create(ApiServiceSY.class).addMySkill(2, "Quick hands", "Plays every night", "", "").blockingFirst();
        Activity page = Pages.open(runner, ARouter.getInstance().build("/friend/myskill"));
        assertTrue(page instanceof MySkillActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("当前没有技能开启") && runner.texts().contains("Games"));

        RecyclerView list = page.findViewById(R.id.rc_skill_list);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.sv_skill_status).performClick();
        Pages.waitFor(runner::texts, () -> runner.texts().contains("当前1个技能开启中") && runner.texts().contains("已开启"));
        assertEquals(1, ApiFactory.create(ApiServiceSY.class).getMySkillList().blockingFirst().data.list.get(0).is_online);
    }
}
