/*
 * Exercises the red packet message page against a stub server that all tests of the class share
 * through a static field. aPacketIsSent clears the store's packets and has a fresh sender put a
 * single packet in the first live room, keeping its id in packetId. Each test then logs in a fresh
 * user, opens the message page through ARouter and gets the packet's dialog from tapThePacket. One
 * test opens the packet and follows on to the result page; the other lets a different user take
 * the last share while the dialog is still open.
 */
package com.dravavik.live.luckyredpacket.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.redpacket.RedPacketApi;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.activity.RedPacketMessageActivity;
import com.dravavik.live.luckyredpacket.activity.RedPacketResultActivity;
import com.dravavik.live.luckyredpacket.api.ApiServiceSY;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** Lucky red packets: the packet messages, opening one, and who got what. */
@RunWith(RobolectricTestRunner.class)
public class LuckyRedPacketTest {
    /**
     * Static and set once in startServer, so every test shares its store; this is why
     * aPacketIsSent clears the packets first.
     */
    private static AppServer server;
    private final AppRunner runner = new AppRunner();
    private String packetId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }

    /** Another user sends a red packet of the given shares in a live room; it is the only one listed. */
    private void aPacketIsSent(int shares) {
        // With the store emptied, the new packet is the only one and is the one the page lists.
        server.store.packets.clear();
        Store.Account sender = Pages.login(server);
        // 100 diamonds cover a packet of 50.
        sender.diamond = 100;
        int owid = server.store.liveRooms().get(0).owid;
        ApiFactory.create(RedPacketApi.class).sendPacket(owid, "", shares, 50).blockingFirst();
        // The largest key is the newest packet; after the clear it is also the only one.
        packetId = String.valueOf(java.util.Collections.max(server.store.packets.keySet()));
        // Logging the sender out lets the next login be the receiving user.
        UserInfoCache.logout();
    }

    /** Opens the packet messages and taps the newest packet; answers its dialog once shown. */
    private DialogFragment tapThePacket(Activity page) {
        // The packet row appears only once the messages have loaded.
        Pages.waitFor(runner::texts, () -> page.findViewById(R.id.rl_rp_bock) != null);
        page.findViewById(R.id.rl_rp_bock).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The one-element array lets the lambda keep the dialog it found.
        Pages.waitFor(runner::texts, () -> (dialog[0] = Pages.fragment(page, LuckyRedPacketDialogFragment.class)) != null
                && dialog[0].getView() != null);
        return dialog[0];
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    @Test
    public void receiveOpenAndSeeTheResult() {
        aPacketIsSent(2);
        Store.Account me = Pages.login(server);
        Pages.start(runner);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/luckyredpacket/message"));
        assertTrue(page instanceof RedPacketMessageActivity);
        tapThePacket(page).getView().findViewById(R.id.iv_close_open).performClick();
        // Waits until the server has recorded this user's grab before reading the amount.
        Pages.waitFor(() -> server.store.packets, () -> server.store.packets.get(Integer.valueOf(packetId)).grabbed.containsKey(me.uid));
        // The amount is read from the store, so the result check does not depend on how the packet
        // was split.
        int coin = server.store.packets.get(Integer.valueOf(packetId)).grabbed.get(me.uid);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("已领取"));

        // opened, the app shows who got what
        assertTrue(runner.open(Pages.next(runner)) instanceof RedPacketResultActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().contains(String.valueOf(coin)));
        // the row's time reads as a time, not as a count of milliseconds
        assertTrue(runner.texts().toString(), runner.texts().stream().anyMatch(t -> t.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d")));
    }

    /** The last share goes to someone else while the dialog is open: opening shows it all taken. */
    @Test
    public void aPacketTakenMeanwhileShowsAllTaken() {
        // With a single share, one grab by someone else empties the packet.
        aPacketIsSent(1);
        Store.Account me = Pages.login(server);
        Pages.start(runner);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/luckyredpacket/message"));
        DialogFragment dialog = tapThePacket(page);
        // A different fresh user takes the share through the API with their own session.
        Pages.login(server);
        ApiFactory.create(ApiServiceSY.class).receiveLuckyRedPackt(packetId, UserInfoCache.getSessionIdOrStored()).blockingFirst();
        // The original user is logged back in before their tap, so their request finds the packet
        // empty.
        Pages.login(server, me);

        dialog.getView().findViewById(R.id.iv_close_open).performClick();
        Pages.waitFor(() -> runner.texts() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), () -> {
            DialogFragment now = Pages.fragment(page, LuckyRedPacketDialogFragment.class);
            // The answer appears in a new dialog instance, not in the one that was tapped, and
            // carries the all-taken text.
            return now != null && now != dialog && now.getView() != null
                    && "手慢了，红包抢完了".equals(((TextView) now.getView().findViewById(R.id.tv_dec)).getText().toString());
        });
        assertFalse(server.store.packets.get(Integer.valueOf(packetId)).grabbed.containsKey(me.uid));
    }

}
