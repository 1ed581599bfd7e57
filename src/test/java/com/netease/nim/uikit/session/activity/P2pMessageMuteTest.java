/*
 * Checks the settings page's no-disturb switch against the IM client's notify flag. openSettings
 * opens a chat by route, taps its settings icon and returns the switch. close() takes the settings
 * page through back, pause, stop and destroy by hand. The flag is read only after close().
 * Settings are reopened between the on and off steps so the switch's shown state can be checked.
 */
package com.netease.nim.uikit.session.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.widget.SwitchView;
import com.cydezo.module.nim.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/**
 * The no-disturb switch of a conversation's message settings: turned on, the IM cloud is told not to
 * notify of that user's messages once the settings close, and the settings show it on when opened
 * again; turned off, notifications come back.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pMessageMuteTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() {
        NIMClient.getService(AuthService.class).logout();
        UserInfoCache.logout();
    }

    /**
     * Opens the chat with the other user, then its settings; the instanceof check fails and names
     * the page if the icon leads elsewhere.
     */
    private SwitchView openSettings(Store.Account other) {
        Activity chat = Pages.open(runner, ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", String.valueOf(other.uid)).withString("nickname", other.nickname));
        chat.findViewById(R.id.iv_setting).performClick();
        Activity settings = runner.open(Pages.next(runner));
        assertTrue(String.valueOf(settings), settings instanceof P2pMessageSettingActivity);
        return settings.findViewById(R.id.switch_message);
    }

    /** Leaves the settings page: Android finishes it, pauses, stops and destroys it. */
    private void close() {
        // The page at the front is the settings page that openSettings opened last.
        Activity settings = runner.front();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Pause, stop and destroy are called in lifecycle order through Instrumentation, so any
        // work the page does while closing has run before the test reads the flag.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(settings);
        android.callActivityOnStop(settings);
        android.callActivityOnDestroy(settings);
    }

    @Test
    public void theMuteSwitchIsKeptByTheImCloudAndShownAgain() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = server.store.newAccount();
        Store.Account noisy = server.store.newAccount();
        Pages.login(server, me);
        Pages.waitFor(NIMClient::getAccount, () -> String.valueOf(me.uid).equals(NIMClient.getAccount()));
        Pages.start(runner);
        FriendService friends = NIMClient.getService(FriendService.class);

        SwitchView mute = openSettings(noisy);
        // The account is new, so no-disturb starts off.
        assertFalse(mute.isOpened());
        mute.performClick();
        assertTrue(mute.isOpened());
        close();
        // isNeedMessageNotify returning false means this user's messages are muted.
        assertFalse(friends.isNeedMessageNotify(String.valueOf(noisy.uid)));

        mute = openSettings(noisy);
        // The reopened page must show the switch on, which it can learn only from the state the IM
        // client kept.
        assertTrue(mute.isOpened());
        mute.performClick();
        assertFalse(mute.isOpened());
        close();
        // Turning the switch off and closing the page restores notifications for that user.
        assertTrue(friends.isNeedMessageNotify(String.valueOf(noisy.uid)));
    }
}
