package com.netease.nim.uikit.session.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.nim.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** One-to-one chat: a message one user sends another reaches the other's chat with them. */
@RunWith(RobolectricTestRunner.class)
public class P2PMessageTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() {
        NIMClient.getService(AuthService.class).logout();
        UserInfoCache.logout();
    }

    /** Logs the app in as the user; the app then signs in to the IM cloud with the user's id. */
    private static void logIn(AppServer server, Store.Account user) {
        Pages.login(server, user);
        Pages.waitFor(NIMClient::getAccount, () -> String.valueOf(user.uid).equals(NIMClient.getAccount()));
    }

    private Activity chatWith(Store.Account other) {
        Activity chat = Pages.open(runner, ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", String.valueOf(other.uid)).withString("nickname", other.nickname));
        assertTrue(String.valueOf(chat), chat instanceof P2PMessageActivity);
        return chat;
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonSendMessage).performClick();
    }

    @Test
    public void aMessageSentReachesTheOtherUser() throws Exception {
        AppServer server = AppServer.start();
        Store.Account ann = server.store.newAccount();
        ann.nickname = "Ann P2P";
        Store.Account bob = server.store.newAccount();
        bob.nickname = "Bob P2P";
        logIn(server, ann);
        Pages.start(runner);
        Activity chat = chatWith(bob);
        assertTrue(runner.texts().contains("Bob P2P"));
        send(chat, "Hello Bob");
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Hello Bob"));

        logIn(server, bob);
        chat = chatWith(ann);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Hello Bob"));
        send(chat, "Hi Ann");
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Hi Ann"));

        logIn(server, ann);
        chatWith(bob);
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList("Hello Bob", "Hi Ann")));
    }
}
