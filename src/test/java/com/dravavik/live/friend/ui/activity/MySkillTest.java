/*
 * Drives the my-skills page, and the take-order setting page reached from it, against the stub
 * server. Each change is checked both on screen and back through ApiServiceSY. State is seeded
 * through the API before a page opens, so the page reads it on load. One test switches the first
 * skill online and reads is_online back; the other adds a day and changes the end hour, then reads
 * the saved setting back.
 */
package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.friend.model.TakeOrderTimeBean;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoCache;
import stubs.server.AppServer;
import tv.fennevel.api.impl.ApiFactory;

/** My skills: the list from the server, its summary, switching a skill on, the take-order setting. */
@RunWith(RobolectricTestRunner.class)
public class MySkillTest {
    /**
     * Shared by both tests and set once in startServer.
     */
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
        // A freshly added skill starts switched off, which is why the summary first reads
        // "当前没有技能开启".
        ApiFactory.create(ApiServiceSY.class).addMySkill(2, "Quick hands", "Plays every night", "", "").blockingFirst();
        Activity page = Pages.open(runner, ARouter.getInstance().build("/friend/myskill"));
        assertTrue(page instanceof MySkillActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("当前没有技能开启") && runner.texts().contains("Games"));

        RecyclerView list = page.findViewById(R.id.rc_skill_list);
        // Position 0 holds the only skill, so its status switch is the one turned on.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.sv_skill_status).performClick();
        Pages.waitFor(runner::texts, () -> runner.texts().contains("当前1个技能开启中") && runner.texts().contains("已开启"));
        // The switch must reach the server, not only the screen: is_online of the first listed
        // skill reads 1.
        assertEquals(1, ApiFactory.create(ApiServiceSY.class).getMySkillList().blockingFirst().data.list.get(0).is_online);
    }

    /** 接单设置: my saved days and hours are shown; a day and an end hour chosen there are saved for me. */
    @Test
    public void takeOrderSettingIsShownAndSaved() {
        // Seeds days 1 and 2 from 09:00 to 18:00, so the page opens showing a start time of 09:00.
        ApiFactory.create(ApiServiceSY.class).setTakeOrder("1,2", "09:00", "18:00").blockingFirst();
        Pages.open(runner, ARouter.getInstance().build("/friend/myskill"));
        Activity setting = Pages.tap(runner, "接单设置");
        assertTrue(setting instanceof TakeOrderSettingActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("开始时间  09:00"));

        // Adds 周日 to the saved days; the assertion below expects it saved as 7, giving "1,2,7".
        Pages.text(setting.getWindow().getDecorView(), "周日").performClick();
        setting.findViewById(R.id.tv_end_time).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The end-time picker is the latest dialog. Setting 20 and confirming makes the end time
        // 20:00, while the start time stays 09:00.
        Pages.find(picker, NumberPicker.class).setValue(20);
        Pages.text(picker, "确定").performClick();
        setting.findViewById(R.id.tv_finish).performClick();
        // Waits until the finish tap closes the page, then reads the setting back from the server.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, setting::isFinishing);
        TakeOrderTimeBean saved = ApiFactory.create(ApiServiceSY.class).getTakeOrder().blockingFirst().data;
        assertEquals("1,2,7", saved.cycle);
        assertEquals("09:00", saved.start_time);
        assertEquals("20:00", saved.end_time);
    }
}
