/*
 * Drives the contacts page, routed as /userpage/contact, and a P2P conversation's settings page
 * against the stub server. Each test makes two new accounts, logs in as the first, opens a P2P
 * chat with the second through ARouter, and sends a text. The first test then switches to the
 * second user and expects the text to be listed among the contacts. The second closes the
 * conversation from its settings and expects the contacts page to show its empty background. logIn
 * waits for the IM sign-in, and logOut resets the IM client and user cache after each test.
 */
package com.netease.nim.uikit.recent;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.nim.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nim.uikit.session.activity.P2pMessageSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The contacts page and a conversation's message settings. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so every test gets its own runner.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() {
        NIMClient.getService(AuthService.class).logout();
        UserInfoCache.logout();
    }

    /**
     * Polls until the IM client's account equals the user's uid as a string, so no chat is opened
     * before the IM sign-in is done.
     */
    private static void logIn(AppServer server, Store.Account user) {
        Pages.login(server, user);
        Pages.waitFor(NIMClient::getAccount, () -> String.valueOf(user.uid).equals(NIMClient.getAccount()));
    }

    /** A conversation another user started shows up with its last message. */
    @Test
    public void aConversationShowsWithItsLastMessage() throws Exception {
        AppServer server = Pages.server();
        Store.Account cat = server.store.newAccount();
        Store.Account dan = server.store.newAccount();
        logIn(server, cat);
        Pages.start(runner);
        // The chat route needs the other user's uid as a string in account, plus a nickname.
        Activity chat = Pages.open(runner, ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", String.valueOf(dan.uid)).withString("nickname", dan.nickname));
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Contacts hello");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Waits until the sent text shows, so the switch to Dan happens only after the message is
        // in the chat.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Contacts hello"));

        logIn(server, dan);
        // Dan is now signed in, so the contacts page should list the conversation Cat started,
        // with its last message.
        Pages.open(runner, ARouter.getInstance().build("/userpage/contact"));
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Contacts hello"));
    }

    /** Closing the conversation in its message settings deletes it: it leaves the contacts. */
    @Test
    public void aConversationClosedInItsSettingsLeavesTheContacts() throws Exception {
        AppServer server = Pages.server();
        Store.Account eve = server.store.newAccount();
        Store.Account fay = server.store.newAccount();
        logIn(server, eve);
        Pages.start(runner);
        Activity chat = Pages.open(runner, ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", String.valueOf(fay.uid)).withString("nickname", fay.nickname));
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Close me");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Close me"));

        chat.findViewById(R.id.iv_setting).performClick();
        Activity settings = runner.open(Pages.next(runner));
        assertTrue(String.valueOf(settings), settings instanceof P2pMessageSettingActivity);
        settings.findViewById(R.id.close_session).performClick();
        // Closing the conversation asks for confirmation first; the test waits for that dialog
        // before tapping its confirm button.
        Pages.waitFor(ShadowDialog::getLatestDialog, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming finishes the settings page.
        assertTrue(settings.isFinishing());

        Activity contacts = Pages.open(runner, ARouter.getInstance().build("/userpage/contact"));
        // the empty note shows until the list has loaded, so give the load its time first
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(contacts.findViewById(R.id.emptyBg).isShown());
        // The closed conversation's last message must not appear anywhere among the page's texts.
        assertFalse(runner.texts().contains("Close me"));
    }
}
