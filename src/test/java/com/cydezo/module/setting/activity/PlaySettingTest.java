/*
 * Opens the play settings page from the settings page with SettingTest's helpers and flips the
 * gesture switch. The change is then checked in three places: the switch, the default preferences
 * under gesture_open, and the gesture field SettingManager builds. Finally the page is opened
 * again from the same settings page to see the kept state.
 */
package com.cydezo.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydezo.biz.strategy.setting.SettingManager;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.widget.SwitchView;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.setting.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** The play settings page, opened from the settings page: a switch changed there is kept. */
@RunWith(RobolectricTestRunner.class)
public class PlaySettingTest {

    @Test
    public void gestureSwitchChangedOnThePageIsKept() throws Exception {
        AppServer server = AppServer.start();
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity settings = SettingTest.settings(runner);
        Activity play = SettingTest.row(runner, settings, R.id.layout_mysetting_playsetting);
        assertTrue(play instanceof PlaySettingActivity);

        SwitchView gesture = play.findViewById(R.id.gusture_switch);
        // The starting state is read rather than assumed, and it must match the preference, whose
        // default is true.
        boolean before = gesture.isOpened();
        assertEquals(before, PrefsUtil.getDefault().getBoolean("gesture_open", true));
        gesture.performClick();

        assertEquals(!before, gesture.isOpened());
        assertEquals(!before, PrefsUtil.getDefault().getBoolean("gesture_open", true));
        // SettingManager writes the flag as a string, 1 when opened and 0 when not, so a switch
        // that started on now yields 0.
        assertEquals(before ? "0" : "1", new SettingManager(play).buildPlaySetting().gesture);
        // the next visit shows the kept state
        Activity again = SettingTest.row(runner, settings, R.id.layout_mysetting_playsetting);
        assertEquals(!before, ((SwitchView) again.findViewById(R.id.gusture_switch)).isOpened());
    }
}
