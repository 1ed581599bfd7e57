/*
 * Tests the gift-PK bar by feeding gateway messages straight into SocketThreadController, as the
 * socket would, and reading the bar's views. Before each test an app starts, the room's PK stub is
 * inflated into its front page, and a PkController drives its GiftPkView with HOME as the left
 * anchor. A link broadcast links the guest and shows the bar. A PK notify starts the scores, title
 * and countdown, a PK end shows the result and punishment, and a link close hides the bar. Message
 * times are whole seconds from the wall clock, so countdowns are checked against patterns that
 * allow a few seconds of drift. The last test pushes the messages through the stub server's
 * gateway into a room entered from the home list.
 */
package com.cydezo.biz.giftpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydezo.biz.gift.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import java.time.Duration;
import java.util.Collections;

import la.shanggou.live.proto.gateway.LinkBroadcast;
import la.shanggou.live.proto.gateway.LinkClose;
import la.shanggou.live.proto.gateway.LinkGiftPkEnd;
import la.shanggou.live.proto.gateway.LinkGiftPkNotify;
import la.shanggou.live.proto.gateway.LinkGiftPkUser;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.socket.SocketThreadController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** The gift-PK bar of a live room, fed by the gateway's link and gift-PK messages as the socket hands them on. */
@RunWith(RobolectricTestRunner.class)
public class GiftPkTest {
    /**
     * Fixed users for the two sides; HOME is set as the left anchor, and its uid is the owner in
     * the link broadcasts.
     */
    private static final User HOME = new User.Builder().setUid(20001).setNickname("Home").setPortrait("").build();
    private static final User GUEST = new User.Builder().setUid(20002).setNickname("Guest").setPortrait("").build();

    /**
     * The bar under test and its controller, both rebuilt in roomWithPkBar for each test.
     */
    private GiftPkView view;
    private PkController pk;

    @Before
    public void roomWithPkBar() {
        Activity front = new AppRunner().start();
        // The room's PK stub, as GiftPkController inflates it, driven by the room's PkController.
        ViewGroup stub = (ViewGroup) LayoutInflater.from(front)
                .inflate(com.cydezo.module_live_room.R.layout.live_stub_vs_gift_pk_view, null);
        front.addContentView(stub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view = stub.findViewById(com.cydezo.module_live_room.R.id.gift_pk_view);
        pk = new PkController(view);
        pk.setLeftAnchor(HOME);
    }

    /**
     * Dispatches under the numeric id computed from the service name, then drains the main looper
     * so the handlers' view updates are done before any assert.
     */
    private static void receive(String service, Object message) {
        SocketThreadController.getInstance().dispatch(SocketThreadController.computeServiceId(service), message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one side of a PK with a score and an empty rank list.
     */
    private static LinkGiftPkUser side(User user, int score) {
        return new LinkGiftPkUser.Builder().setUser(user).setScore(score).setRank(Collections.emptyList()).build();
    }

    /**
     * Seconds since the epoch, the unit of the messages' start and end times, cast to the int the
     * builders take.
     */
    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void linkPkCountdownResultAndClose() {
        // HOME owns the link and GUEST is its only linker, so the guest's name goes on the right.
        receive("Gateway.Link.Broadcast", new LinkBroadcast.Builder().setStatus(1).setType(2).setOwid(HOME.uid)
                .setLinkers(Collections.singletonList(GUEST)).build());
        assertTrue(pk.isLinked());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Guest", text(R.id.right_user_name));

        // The guest asked for the PK: the home anchor still shows on the left.
        int start = now();
        // The scores follow the anchors, not who applied: HOME accepted with 70 and shows left,
        // GUEST applied with 30 and shows right.
        receive("Gateway.GiftPk.Notify", new LinkGiftPkNotify.Builder().setApplyUserInfo(side(GUEST, 30))
                .setAcceptUserInfo(side(HOME, 70)).setStartTime(start).setEndTime(start + 300).setTitle("Gift PK").build());
        assertTrue(view.isShowing());
        PkProgressBar bar = view.findViewById(R.id.pk_progress);
        assertEquals(70, bar.getLeftValue());
        assertEquals(30, bar.getRightValue());
        assertEquals("Gift PK", text(R.id.pk_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A 300 s PK read 2 s in shows about 04:58; the pattern allows 04:50 to 04:59.
        assertTrue(text(R.id.pk_time), text(R.id.pk_time).matches("04:5\\d"));

        int end = now();
        receive("Gateway.GiftPk.End", new LinkGiftPkEnd.Builder().setWinner(side(HOME, 90)).setLoser(side(GUEST, 40))
                .setType(1).setStartTime(end).setEndTime(end + 20).setPunishment("Sing a song for us").build());
        assertTrue(view.isShowingPkResult());
        assertEquals(View.VISIBLE, view.findViewById(R.id.left_result).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_user_left_mvp).getVisibility());
        // The punishment is cut to its first 8 characters, "Sing a s", followed by three dots.
        assertEquals("Sing a s...", text(R.id.pk_title));
        assertEquals(90, bar.getLeftValue());
        // The result shows for 7 s, the bar stays till the end of the result time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, view.findViewById(R.id.left_result).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());

        receive("Gateway.Link.Close", new LinkClose.Builder().build());
        assertFalse(pk.isLinked());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aPkSeenAfterItsStartCountsDownTheTimeLeft() {
        receive("Gateway.Link.Broadcast", new LinkBroadcast.Builder().setStatus(1).setType(2).setOwid(HOME.uid)
                .setLinkers(Collections.singletonList(GUEST)).build());
        // The PK began 100 s ago, so 200 s remain; 2 s later the clock reads about 03:18, and the
        // pattern allows 03:10 to 03:19.
        int start = now() - 100;
        receive("Gateway.GiftPk.Notify", new LinkGiftPkNotify.Builder().setApplyUserInfo(side(GUEST, 30))
                .setAcceptUserInfo(side(HOME, 70)).setStartTime(start).setEndTime(start + 300).setTitle("Gift PK").build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(R.id.pk_time), text(R.id.pk_time).matches("03:1\\d"));
    }

    @Test
    public void pkMessagesWithoutALinkOnlyTellOfASurrender() {
        int start = now();
        // No link broadcast came first, so the notify leaves the bar hidden.
        receive("Gateway.GiftPk.Notify", new LinkGiftPkNotify.Builder().setApplyUserInfo(side(GUEST, 30))
                .setAcceptUserInfo(side(HOME, 70)).setStartTime(start).setEndTime(start + 300).setTitle("Gift PK").build());
        assertFalse(view.isShowing());
        receive("Gateway.GiftPk.End", new LinkGiftPkEnd.Builder().setWinner(side(HOME, 70)).setLoser(side(GUEST, 30))
                .setType(3).setStartTime(start).setEndTime(start + 20).setPunishment("").build());
        // The type 3 end only shows a toast that starts with the loser's nickname.
        assertEquals("Guest关闭礼物pk，主动投降", ShadowToast.getTextOfLatestToast());
        assertFalse(view.isShowingPkResult());
    }

    @Test
    public void aRoomEnteredFromTheHomeListShowsTheGatewaysGiftPk() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Store.Room live = server.store.liveRooms().get(0);
        // Pages.enter opens this live room from the home list as the logged-in account.
        Activity room = Pages.enter(runner, server, me, live);
        // the room's PK bar comes with the player's first video size
        Pages.waitFor(runner::texts, () -> room.findViewById(com.cydezo.module_live_room.R.id.gift_pk_view) != null);
        GiftPkView bar = room.findViewById(com.cydezo.module_live_room.R.id.gift_pk_view);
        // The uid is the room owner's, so this user takes the left side as in the unit tests.
        User home = new User.Builder().setUid(live.owid).setNickname("Home").setPortrait("").build();

        int start = now();
        // Both messages go through the stub gateway, addressed to the room owner's id.
        server.gateway.push(live.owid, "Gateway.Link.Broadcast", new LinkBroadcast.Builder().setStatus(1).setType(2)
                .setOwid(live.owid).setLinkers(Collections.singletonList(GUEST)).build());
        server.gateway.push(live.owid, "Gateway.GiftPk.Notify", new LinkGiftPkNotify.Builder()
                .setApplyUserInfo(side(GUEST, 30)).setAcceptUserInfo(side(home, 70))
                .setStartTime(start).setEndTime(start + 300).setTitle("Gift PK").build());

        // Waits until the bar reports a running PK, then checks the linked guest on the right.
        Pages.waitFor(runner::texts, bar::isShowing);
        assertEquals("Guest", ((TextView) bar.findViewById(R.id.right_user_name)).getText().toString());
    }
}
