/*
 * Tests the settings page and holds three package-private helpers that other settings tests call.
 * settings opens the page by route, row clicks a view and opens the page it starts, and layOut
 * gives a list a fixed size. One stub AppServer is started for this class. The tests check the
 * mobile-data switch across two visits, and that logging out drops both the local login and the
 * server's token. They also check that push settings turn off messages and one followed anchor.
 */
package com.cydezo.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.widget.SwitchView;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.setting.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.SettingApi;
import stubs.server.Store;

/** The settings page: its switch, logging out, and the push settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /**
     * Opens the settings page by its route and fails unless it is a NewMySettingActivity.
     */
    static Activity settings(AppRunner runner) throws Exception {
        Activity page = Pages.open(runner, ARouter.getInstance().build("/setting/system/setting"));
        assertTrue(page instanceof NewMySettingActivity);
        return page;
    }

    /** Clicks a row of the page and opens the page it starts. */
    static Activity row(AppRunner runner, Activity page, int id) throws Exception {
        // Pages.next takes the intent the click starts and runner.open builds its activity, so id
        // must name a view whose click starts a page.
        page.findViewById(id).performClick();
        return runner.open(Pages.next(runner));
    }

    /** Lays the list out tall enough for all its rows to exist. */
    static void layOut(View list) {
        // 1080 by 10000 pixels, both EXACTLY, is tall enough for the short lists in these tests to
        // bind every row at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
    }

    @Test
    public void mobileDataSwitchIsKeptForTheNextVisit() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity page = settings(runner);
        SwitchView toggle = page.findViewById(R.id.btn_mysetting_toggle);
        boolean before = toggle.isOpened();
        toggle.performClick();
        assertEquals(!before, toggle.isOpened());
        // The state lives on the application object, which is why a newly opened page shows it
        // too.
        assertEquals(!before, BaseApplication.getApplication().isSwitchOpened());

        Activity again = settings(runner);
        assertEquals(!before, ((SwitchView) again.findViewById(R.id.btn_mysetting_toggle)).isOpened());
        // Flips the switch back to the state the test found.
        toggle.performClick();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // Read before logout so the server can be asked afterwards whether the token still maps to
        // a uid.
        String token = UserInfoCache.getTokenOrStored();
        Activity page = settings(runner);
        page.findViewById(R.id.layout_mysetting_logout).performClick();
        Pages.waitFor(runner::texts, page::isFinishing);

        assertFalse(UserInfoCache.isLoggedIn());
        // A null uid means the server dropped the session.
        assertEquals(null, server.store.uidOf(token));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pushSettingsSwitchOffOneAnchorAndMessages() throws Exception {
        Store.Account me = server.store.newAccount();
        Store.Account anchor = server.store.newAccount();
        anchor.nickname = "Pushed Anchor";
        // The follow is recorded both ways, in me.follows and anchor.fans.
        me.follows.add(anchor.uid);
        anchor.fans.add(me.uid);
        AppRunner runner = Pages.start(server, me);
        Activity push = row(runner, settings(runner), R.id.layout_mysetting_pushmessagesetting);
        assertTrue(push instanceof PushSettingActivity);
        RecyclerView list = push.findViewById(R.id.recycler_view);
        // Two items are expected: the messages row at position 0 and the one followed anchor at 1.
        Pages.waitFor(runner::texts, () -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        ((SwitchView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_message)).performClick();
        // the anchor's row, under the header
        list.scrollToPosition(1);
        // Laid out again after scrolling so position 1 has a view holder.
        layOut(list);
        SwitchView anchorSwitch = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_push);
        // Push for a followed anchor starts switched on.
        assertTrue(anchorSwitch.isOpened());
        anchorSwitch.performClick();
        // Waits until both switch-offs have reached SettingApi.OFF as two entries and the anchor's
        // switch shows off.
        Pages.waitFor(runner::texts, () -> SettingApi.OFF.getOrDefault(me.uid, java.util.Set.of()).size() == 2 && !anchorSwitch.isOpened());

        // Entries are strings: anchor: followed by the uid, and the word message.
        assertTrue(SettingApi.OFF.get(me.uid).contains("anchor:" + anchor.uid));
        assertTrue(SettingApi.OFF.get(me.uid).contains("message"));
        assertFalse(anchorSwitch.isOpened());
    }
}
