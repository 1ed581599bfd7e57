/*
 * Covers one-to-one chat in two ways. The first test is a three-step exchange over the stub
 * server. Ann sends a message; Bob logs in, sees it and replies; Ann logs in again and sees both.
 * Each time, logIn switches the one IM client and chatWith opens the P2P activity by route. The
 * second test binds MsgViewHolderOffcial directly in a bare activity, first to a GIF emoji message
 * and then to an official notice. It checks that the reused bubble takes the notice's width and
 * white background. custom() builds both messages as dynamic proxies of IMMessage.
 */
package com.netease.nim.uikit.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.nim.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nim.uikit.app.CustomAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderOffcial;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** One-to-one chat: a message one user sends another reaches the other's chat with them. */
@RunWith(RobolectricTestRunner.class)
public class P2PMessageTest {
    /**
     * A fresh runner for each test method, since JUnit 4 makes a new instance for each.
     */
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

    /**
     * If the route leads to a different activity, the assertion fails and its message names the
     * activity that opened.
     */
    private Activity chatWith(Store.Account other) {
        Activity chat = Pages.open(runner, ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", String.valueOf(other.uid)).withString("nickname", other.nickname));
        assertTrue(String.valueOf(chat), chat instanceof P2PMessageActivity);
        return chat;
    }

    /**
     * Does not wait for delivery; callers poll the runner's texts afterwards.
     */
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
        // Bob's nickname, passed by chatWith as the nickname extra, must appear on the chat page.
        assertTrue(runner.texts().contains("Bob P2P"));
        send(chat, "Hello Bob");
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Hello Bob"));

        logIn(server, bob);
        chat = chatWith(ann);
        // Bob's chat with Ann has to load the earlier message before he replies.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Hello Bob"));
        send(chat, "Hi Ann");
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Hi Ann"));

        logIn(server, ann);
        chatWith(bob);
        // Both directions must show in Ann's chat once she is signed in again.
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList("Hello Bob", "Hi Ann")));
    }

    /** A custom message that carries only its attachment. */
    private static IMMessage custom(int type, String json) {
        // The attachment is built from the type constant and its JSON body.
        CustomAttachment attachment = new CustomAttachment(type, json);
        // The proxy returns the attachment for getAttachment and null for every other method, so
        // the holder gets its content only from the attachment.
        return (IMMessage) Proxy.newProxyInstance(IMMessage.class.getClassLoader(), new Class<?>[]{IMMessage.class},
                (proxy, method, args) -> "getAttachment".equals(method.getName()) ? attachment : null);
    }

    /** The list reuses a holder that showed an animated emoji for an official notice: the notice gets its own bubble. */
    @Test
    public void anOfficialNoticeInAHolderThatShowedAGifHasItsWideWhiteBubble() {
        // A bare activity that has been set up is enough to give the holder a context and an
        // inflater.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgViewHolderOffcial holder = new MsgViewHolderOffcial();
        // The bubble is fetched once before both binds, so the assertions look at the same view
        // after it has been rebound, as happens when the list reuses a holder.
        View bubble = holder.getView(LayoutInflater.from(host), new LinearLayout(host)).findViewById(R.id.message_item_content);
        holder.bind(custom(CustomAttachment.MSG_TYPE_GIF_EMOJI, "{\"src\":\"smile.gif\"}"));
        holder.bind(custom(CustomAttachment.MSG_TYPE_OFFCIAL, "{\"title\":\"Notice\",\"msg\":\"Welcome\"}"));
        // The notice's bubble must be as wide as getImageMaxEdge and carry a plain white
        // ColorDrawable, whatever the GIF bind left behind.
        assertEquals(MsgViewHolderOffcial.getImageMaxEdge(), bubble.getLayoutParams().width);
        assertEquals(Color.WHITE, ((ColorDrawable) bubble.getBackground()).getColor());
    }
}
